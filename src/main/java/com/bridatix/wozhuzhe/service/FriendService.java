/*
 * Manages the current user's friend relationships. These are kept as directed Friend rows on the
 * AVOS cloud backend, mirrored as _Friend entities in the local database, and, once loaded, held
 * as a list of the other users' ids in memory. The code treats status "A" as a pending request and
 * "O" or "P" as an existing friendship, and writes "D" when a friendship is removed. The remote
 * calls block; syncFriendsInBackground and sendRequestAsync start that work off the caller's
 * thread. isFriend and getLocalFriends answer from the in-memory list when friendListLoaded is
 * set, and from the local database otherwise.
 */
package com.bridatix.wozhuzhe.service;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Friend;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.C;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendService {
    static private FriendService instance = null;

    /**
     * Number of rows fetched per remote request in downloadAllFriends.
     */
    private final int pageSize = 1000;
    //保存缓存的好友IDs
    private List cachedFriendIds = new ArrayList<String>();
    //好友列表是否已加载成功
    public boolean friendListLoaded = false;
    /**
     * No code reads or writes it.
     */
    public boolean syncRunning = false;

    private FriendService() {
    }

    /**
     * Creates the single instance lazily; the method is synchronized so that concurrent first
     * calls share one object.
     */
    static synchronized public FriendService getInstance() {
        if (instance == null)
            instance = new FriendService();
        return instance;
    }

    /**
     * 异步向某人发送好友请求
     */
    public void sendRequestAsync(Context context, String userId) {
        SendFriendRequestTask task = new SendFriendRequestTask(this, context, userId);
        task.execute();
    }

    /**
     * Builds a remote query for rows sent by the current user, newest first. With a date, only
     * rows updated strictly after it are returned, which is how downloadAllFriends syncs
     * incrementally.
     */
    private AVQuery<Friend> buildFriendQuery(Date lastUpdateDate) {
        AVQuery<Friend> query = AVObject.getQuery(Friend.class);
        query.whereEqualTo("fromuser", User.getCurrent());
        query.orderByDescending("updatedAt");
        if (lastUpdateDate != null)
            query.whereGreaterThan("updatedAt", lastUpdateDate);

        return query;
    }

    /**
     * 分页获取好友列表更新
     */
    private List<_Friend> queryFriendPage(Date lastUpdateDate, int page, int pageSize) throws AVException {
        // The page parameter is a row offset, passed straight to setSkip. Errors are logged and
        // rethrown, and a null result becomes an empty list.
        List<Friend> friends = null;
        AVQuery<Friend> query = buildFriendQuery(lastUpdateDate);
        query.limit(pageSize);
        query.setSkip(page);
        try {
            friends = query.find();
        } catch (AVException e) {
            e.printStackTrace();
            throw e;
        }
        return friends != null ? Friend.toEntityList(friends) : new ArrayList<_Friend>();
    }

    /**
     * 按最后更新时间下载好友列表，如为空则下载全部
     */
    public List<_Friend> downloadAllFriends(Date lastUpdateDate) throws AVException {
        List<_Friend> friends;

        int total = 0;
        AVQuery<Friend> query = buildFriendQuery(lastUpdateDate);
        // If the count fails, the method returns null before any local write or user fetch.
        try {
            total = query.count();
        } catch (AVException e) {
            e.printStackTrace();
            return null;
        }
        friends = new ArrayList<>();
        int page = 0;
        int i = 0;
        // The loop fetches (total - 1) / pageSize full pages, and the last page takes the
        // remainder. With a total of 2500 it fetches offsets 0 and 1000 here, then 500 rows from
        // offset 2000 below. With a total of 1000 it skips the loop and fetches 1000 rows from
        // offset 0.
        while (i < (total - 1) / pageSize) {
            final List<_Friend> items = queryFriendPage(lastUpdateDate, page * pageSize, pageSize);
            friends.addAll(items);
            page++;
            i++;
        }
        // With no rows the result is null, and that null is what the save and user-fetch calls
        // below receive.
        if (total != 0)
            friends.addAll(queryFriendPage(lastUpdateDate, page * pageSize, total - page * pageSize));
        else
            friends = null;
        //更新本地数据
        WZZApp.getInstance().getDatabase().save(friends);
        // Loads the users these rows point to, then records in the user preferences that a
        // download has completed.
        UserService.getInstance().fetchUsersByIds(UserService.getInstance().getFriendUserIds(friends));
        WZZApp.getInstance().getUserPrefs().setFriendDownloaded(true);
        return friends;
    }

    /**
     * Returns users, not Friend rows. With the cache loaded, it resolves cachedFriendIds through
     * UserService. Otherwise it reads the current user's outgoing "O" and "P" rows from the local
     * database, skipping rows that point at the user itself and users that UserService returns as
     * null. In that branch it returns null rather than an empty list when nothing is left.
     */
    public List<_User> getLocalFriends() {
        List<_User> friends = null;

        if (friendListLoaded) {
            friends = UserService.getInstance().getUsersOrLoadAsync(cachedFriendIds);
        } else {
            QueryBuilder qb = new QueryBuilder(_Friend.class);
            qb.whereIn("status", new String[]{"O", "P"});
            qb.whereAnd("fromUserId = ? ", new String[]{User.getCurrentUserId()});
            List<_Friend> entityList = WZZApp.getInstance().getDatabase().query(qb);
            if (entityList != null && entityList.size() != 0) {
                List<_User> userList = new ArrayList<>();
                for (int i = 0; i < entityList.size(); i++) {
                    if (!entityList.get(i).getToUserId().equals(User.getCurrentUserId())) {
                        _User user = UserService.getInstance().getUserOrLoadAsync(entityList.get(i).getToUserId());
                        if (user != null)
                            userList.add(user);
                    }
                }
                if (userList.size() == 0)
                    return null;
                return userList;
            }
        }
        return friends;
    }

    /**
     * A null id is never a friend. Without the cache, the method counts local "O" and "P" rows
     * whose toUserId matches, whatever their fromUserId.
     */
    public boolean isFriend(String userId) {
        //固定账号始终视为好友
        if (userId != null && userId.equals(C.JJ_ID))
            return true;
        boolean isF = false;
        if (userId != null) {
            if (friendListLoaded) {
                isF = cachedFriendIds.contains(userId);
            } else {
                QueryBuilder qb = new QueryBuilder(_Friend.class);
                qb.whereIn("status", new String[]{"O", "P"});
                qb.whereAnd("toUserId = ? ", new String[]{userId});
                long count = WZZApp.getInstance().getDatabase().queryCount(qb);
                isF = count > 0;
            }
        }
        return isF;
    }

    /**
     * Returns the newest updatedAt among local rows of any user, or null when the table is empty;
     * a null makes downloadAllFriends fetch everything.
     */
    public Date getLastUpdatedTime() {
        QueryBuilder qb = new QueryBuilder(_Friend.class).columns(new String[]{"updatedAt"}).appendOrderDescBy("updatedAt").distinct(true).limit("1");
        List<_Friend> fs = WZZApp.getInstance().getDatabase().query(qb);
        if (fs != null && fs.size() > 0) {
            return fs.get(0).getUpdatedAt();
        }
        return null;
    }

    public void removeFromCache(String friendId) {
        if (cachedFriendIds != null && cachedFriendIds.contains(friendId))
            cachedFriendIds.remove(friendId);
    }

    /**
     * Neither the current user's own id nor a duplicate is added.
     */
    public void addToCache(String friendId) {
        if ((friendId == null || !friendId.equals(User.getCurrentUserId())) && !cachedFriendIds.contains(friendId))
            cachedFriendIds.add(friendId);
    }

    /**
     * friendListLoaded is set only when at least one friend is found, so a user with no friends
     * keeps having lookups read the local database.
     */
    public void loadFriendsIntoCache() {
        List<_User> friends = getLocalFriends();
        if (friends == null || friends.size() == 0)
            return;

        for (_User friend : friends)
            addToCache(friend.getObjectId());
        friendListLoaded = true;
    }

    /**
     * Returns pending "A" requests addressed to the current user, with each sender included for
     * reading. Nothing is queried unless the current user has a non-null "block" field, and an
     * empty result is returned as null.
     */
    public List<Friend> getIncomingRequests() throws AVException {
        User user = User.getCurrent();
        List<Friend> friends = null;
        if (user != null && user.get("block") != null) {
            AVQuery<Friend> query = AVObject.getQuery(Friend.class);
            query.whereEqualTo("touser", user);
            query.whereEqualTo("status", "A");
            query.include("fromuser");
            query.orderByDescending("updatedAt");
            friends = query.find();
            if (friends == null || friends.size() <= 0)
                friends = null;
        }

        return friends;
    }

    /**
     * Each call starts a new thread running SyncFriendsTask.
     */
    public void syncFriendsInBackground() {
        //启动同步
        new Thread(new SyncFriendsTask(this)).start();
    }

    /**
     * 发送好友请求并更新本地
     */
    public void sendFriendRequest(String userId) {
        // Returns without effect when the current user's id or userId is null, or when the two are
        // equal. Any Throwable, including the checked AVException, leaves unchanged and undeclared
        // through sneakyRethrow.
        try {
            if (
                    User.getCurrent().getObjectId() == null ||
                            userId == null ||
                            User.getCurrent().getObjectId().equals(userId)
                    )
                return;

            // If the other user already has an "O" or "P" row toward the current user, both
            // directions are set to "O" instead of creating a request.
            if (hasFriendshipFrom(userId)) {
                setFriendStatus(User.getCurrent().getObjectId(), userId, "O");
                setFriendStatus(userId, User.getCurrent().getObjectId(), "O");
                return;
            }
            // An existing "A" row from the current user to userId calls watchFriendApp again and
            // then throws the localized message. SendFriendRequestTask.onPost shows that message
            // as a toast when it receives the exception.
            if (hasPendingRequest(User.getCurrent().getObjectId(), userId)) {
                ChatService.getInstance().watchFriendApp(userId);
                //已发送过请求
                throw new Exception(WZZApp.getInstance().getString(R.string.alreadyRequest));
            }

            Friend frd = new Friend();
            frd.setStatus("A");
            frd.setFromUser(new User(User.getCurrentUserId()));
            frd.setToUser(new User(userId));
            // The saved object is refreshed with the server's values before toEntity writes the
            // local row.
            frd.setFetchWhenSave(true);
            frd.save();
            ChatService.getInstance().watchFriendApp(userId);
            //更新本地
            WZZApp.getInstance().getDatabase().save(frd.toEntity());
        } catch (Throwable throwable) {
            throw sneakyRethrow(throwable);
        }
    }

    /**
     * Keeps one row per direction. The first matching row gets the new status and is refreshed,
     * any further rows are deleted remotely, and if there is no row a new one is created. Null ids
     * do nothing. The surviving row then goes through syncFriendRecord, which updates the cache
     * and the local database.
     */
    public void setFriendStatus(String fromUserId, String toUserId, String status) throws AVException {
        if (fromUserId == null || toUserId == null)
            return;

        AVQuery<Friend> query = AVObject.getQuery(Friend.class);
        query.whereEqualTo("fromuser", new User(fromUserId));
        query.whereEqualTo("touser", new User(toUserId));
        List<Friend> friends = query.find();

        if (friends.size() > 0) {
            for (int i = 0; i < friends.size(); i++) {
                Friend friend = friends.get(i);
                if (i == 0) {
                    friend.setStatus(status);
                    friend.save();
                    friend.fetch();
                    //更新本地
                    syncFriendRecord(friend);
                } else
                    friend.delete();
            }
        } else {
            Friend friend = new Friend();
            friend.setFromUser(new User(fromUserId));
            friend.setToUser(new User(toUserId));
            friend.setStatus(status);
            friend.save();
            friend.fetch();
            //更新本地
            syncFriendRecord(friend);
        }
    }

    /**
     * Sets both directions to "O", the row from toUserId to fromUserId first, then notifies
     * toUserId through watchFriendAppPass. If the first call fails, the second direction is left
     * unchanged.
     */
    public void acceptFriend(String fromUserId, String toUserId) throws AVException {
        setFriendStatus(toUserId, fromUserId, "O");
        setFriendStatus(fromUserId, toUserId, "O");
        ChatService.getInstance().watchFriendAppPass(toUserId);
    }

    /**
     * Deletes on the server every pending "A" request from fromUserId to the current user; local
     * rows are not touched.
     */
    public void deleteFriend(String fromUserId) throws AVException {
        AVQuery<Friend> query = AVObject.getQuery(Friend.class);
        query.whereEqualTo("fromuser", new User(fromUserId));
        query.whereEqualTo("touser", User.getCurrent());
        query.whereEqualTo("status", "A");
        query.deleteAll();
    }

    /**
     * Marks the first row in each direction "D" and deletes any extra rows, both remotely and
     * locally. Between the two passes it removes userId from the in-memory cache. An exception in
     * the first pass stops before the cache or the reverse direction changes.
     */
    public void removeFriendship(String otherUserId, String userId) throws AVException {
        AVQuery<Friend> query = AVObject.getQuery(Friend.class);
        query.whereEqualTo("fromuser", new User(otherUserId));
        query.whereEqualTo("touser", new User(userId));
        List<Friend> friends = query.find();
        for (int i = 0; i < friends.size(); i++) {
            Friend friend = friends.get(i);
            if (i == 0) {
                friend.setStatus("D");
                friend.setFetchWhenSave(true);
                friend.save();
                friend.fetch();
                //更新本地
                WZZApp.getInstance().getDatabase().save(friend.toEntity());
            } else {
                friend.delete();
                //更新本地
                WZZApp.getInstance().getDatabase().delete(friend.toEntity());
            }
        }

        uncacheFriend(userId);

        query = AVObject.getQuery(Friend.class);
        query.whereEqualTo("fromuser", new User(userId));
        query.whereEqualTo("touser", new User(otherUserId));
        friends = query.find();
        for (int i = 0; i < friends.size(); i++) {
            Friend friend = friends.get(i);
            if (i == 0) {
                friend.setStatus("D");
                friend.setFetchWhenSave(true);
                friend.save();
                //更新本地
                WZZApp.getInstance().getDatabase().save(friend.toEntity());
            } else {
                friend.delete();
                //更新本地
                WZZApp.getInstance().getDatabase().delete(friend.toEntity());
            }
        }
    }

    /**
     * Counts "A" rows from otherUserId to userId. sendFriendRequest passes the current user first,
     * so there it asks whether the current user has already sent a request.
     */
    public boolean hasPendingRequest(String otherUserId, String userId) throws AVException {
        AVQuery<Friend> query = AVObject.getQuery(Friend.class);
        query.whereEqualTo("fromuser", new User(otherUserId));
        query.whereEqualTo("touser", new User(userId));
        query.whereEqualTo("status", "A");
        return query.count() > 0;
    }

    /**
     * Counts "O" or "P" rows from userId to the current user.
     */
    public boolean hasFriendshipFrom(String userId) throws AVException {
        List<String> status = new ArrayList<>();
        status.add("P");
        status.add("O");

        AVQuery<Friend> query = AVObject.getQuery(Friend.class);
        query.whereEqualTo("fromuser", new User(userId));
        query.whereEqualTo("touser", User.getCurrent());
        query.whereContainedIn("status", status);
        return query.count() > 0;
    }

    /**
     * Fetches and caches whichever side of the row is not the current user, then saves the row
     * locally. Both user ids on the row must be non-null.
     */
    private void syncFriendRecord(Friend friend) {
        //更新到目标用户缓存
        if (!friend.getToUserId().equals(User.getCurrent().getObjectId())) {
            UserService.getInstance().getUserOrFetch(friend.getToUserId());
            //更新到本地缓存
            addToCache(friend.getToUserId());
        }
        //更新发起者信息
        if (!friend.getFromUserId().equals(User.getCurrent().getObjectId())) {
            UserService.getInstance().getUserOrFetch(friend.getFromUserId());
            //更新到本地缓存
            addToCache(friend.getFromUserId());
        }

        //保存到本地
        WZZApp.getInstance().getDatabase().save(friend.toEntity());
    }

    public void uncacheFriend(String otherUserId) {
        removeFromCache(otherUserId);
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler requires no throws
     * clause. Because the cast is erased, the original Throwable propagates as it is. The return
     * type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }
}
