/*
 * Reads and updates user accounts across three tiers: a shared in-memory map keyed by objectId,
 * the local database, and the AVOSCloud server. Lookups try the map, then the database, then the
 * server. Entities read through fetchUserFromServer, fetchUsersByIds or searchUsersByAlias get
 * their block from BlockService attached, are saved locally, and are put in the map. Updates to
 * the signed-in user change the server object first, then copy the field onto _User.getCurUser(),
 * save it and re-cache it. Background loads go through UserLoadTask, UsersLoadTask and a bare
 * thread running UserFetchRunnable.
 */
package com.bridatix.wozhuzhe.service;

import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Friend;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.PhotoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserService {

    private static UserService instance = null;
    /**
     * Public and static, so every caller shares one loader and its caches; displayAvatar uses it
     * with the avatar options.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by the UI thread, task threads and fetch threads, hence the synchronized wrapper.
     * Nothing here removes entries, so a user stays in the map until the process ends and is
     * replaced only by a newer entity with the same objectId.
     */
    private static Map userCache = Collections.synchronizedMap(new HashMap());

    private UserService() {

    }
    /**
     * 获取单例
     *
     * @return
     */
    public static synchronized UserService getInstance() {
        if (instance == null) {
            instance = new UserService();
        }
        return instance;
    }

    /**
     * 注册用户
     *
     * @param username
     * @param password
     * @param mobilePhoneNumber
     * @return
     * @throws AVException
     */
    public User registerUser(String username, String password, String mobilePhoneNumber) throws AVException {
        // signUp creates the account on the server, and fetch re-reads it so the entity saved
        // locally matches the server copy. If either call throws AVException, nothing is written
        // to the database.
        User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        user.setMobilePhoneNumber(mobilePhoneNumber);
        user.setEmail(mobilePhoneNumber + "@users.example");
        user.signUp();
        user.fetch();
        WZZApp.getInstance().getDatabase().save(user.toEntity());
        return user;
    }

    /**
     * 通过用户名判断该用户是否注册
     *
     * @param searchName
     * @return
     * @throws AVException
     */
    public boolean isUsernameTaken(String searchName) throws AVException {
        AVQuery query = User.getQuery(User.class);
        query.whereEqualTo("username", searchName);
        // count runs a server query; any match, even a single one, reports the name as taken.
        int count = query.count();
        return count > 0;

    }

    /**
     * 刷新当前用户信息
     */
    public void refreshCurrentUser() throws AVException {
        // Reads the user and the block from the server, so what changed there arrives; a failed
        // read leaves the local user as it is and is passed on.
        _User user = fetchUserFromServer(User.getCurrentUserId());
        // getUserById swallows request failures, so null here covers both a missing user and a
        // failed request, and both become OBJECT_NOT_FOUND.
        if (user == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
        }
        // 当前用户根据Id查询用户信息
        User.getCurrent().setAlais(user.getAlais());
        User.getCurrent().setBirthday(user.getBirthday());
        User.getCurrent().setEmail(user.getEmail());
        User.getCurrent().setFollowCount(user.getFollowCount());
        User.getCurrent().setGender(user.getGender());
        User.getCurrent().setSign(user.getSign());
        User.getCurrent().setUserPictureUrl(user.getUserPictureUrl());
        Block block = BlockService.getInstance().fetchBlockWithCity(user.getBlockId());
        User.getCurrent().setBlock(block);
        if (block != null) {
            user.setBlock(block.toEntity());
        }
        // The fresh entity replaces the held current user, and cacheUser makes getCachedUser
        // return that same object.
        _User.setCurUser(user);
        cacheUser(user);
    }

    /**
     * 根据用户的userID获取User对象。
     * @param userId
     * @return
     */
    public User getUserById(String userId) {
        if ( userId == null ){
            return null;
        }
        User user = null;
        AVQuery query = User.getQuery(User.class);
        try{
            // get throws for an unknown id as well as for a network error; both are caught and
            // logged, so callers only ever see null.
            user = (User)query.get(userId);
        } catch(Exception e){
            System.out.println("查找用户失败==== userId = " + userId);
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 从本地加载当前用户信息
     *
     * @return
     */
    public _User loadCurrentUser() {
        // Reads only the database and takes the block from BlockService.getCachedBlock; it returns
        // null if the current user was never saved locally.
        _User user = WZZApp.getInstance().getDatabase().queryById(User.getCurrent().getObjectId(), _User.class);

        // 查询用户所在小区
        if (user != null) {
            user.setBlock(BlockService.getInstance().getCachedBlock(user.getBlockId()));
        }
        return user;
    }

    /**
     * 返回所有好友的objectId，重复的将被去掉。
     *
     * @param friends
     * @return
     */
    public Set getFriendUserIds(List friends) {
        // Map keys remove duplicate toUserId values, and the index values are never read. For
        // example, friends pointing to A, B and A give the set {A, B}, in no set order. Empty or
        // null input gives null, not an empty set.
        if (friends == null || friends.size() == 0) {
            return null;
        }
        Map nameMap = new HashMap();
        for (int i = 0; i < friends.size(); i++) {
            _Friend friend = (_Friend) friends.get(i);
            nameMap.put(friend.getToUserId(), String.valueOf(i));
        }
        return nameMap.keySet();
    }

    /**
     * 获取用户的ObjectId。
     * @param users
     * @return
     */
    public List getUserObjectIds(List users) {
        // Keeps input order and duplicates, unlike getFriendUserIds; empty or null input gives
        // null.
        if (users == null || users.size() == 0) {
            return null;
        }
        List ids = new ArrayList();
        for (int i = 0; i < users.size(); i++) {
            _User user = (_User) users.get(i);
            ids.add(user.getObjectId());
        }
        return ids;
    }

    /**
     * 通过ID列表获取用户信息。
     * @param userIds
     * @return
     * @throws AVException
     */
    public List fetchUsersByIds(Set userIds) throws AVException {
        // One whereContainedIn query covers the whole set, so ids the server does not know are
        // simply missing and the list can be shorter than the set. Blocks are bound before saving,
        // so the stored and cached entities carry them.
        if (userIds == null || userIds.size() <= 0) {
            return null;
        }
        AVQuery query = User.getQuery(User.class);
        query.whereContainedIn("objectId", userIds);
        List<_User> users = User.toEntityList(query.find());
        if (users != null) {
            bindBlocks(users);
            WZZApp.getInstance().getDatabase().save(users);
            cacheUsers(users);
        }
        return users;
    }

    /**
     * 异步加载单个用户信息
     * @param userId
     * @param callback
     */
    public void loadUserAsync(String userId, ResultCallback callback) {
        new UserLoadTask(this, callback, userId).execute();
    }

    /**
     * 根据用户的ID获取用户信息，如果本地没有将触发后台获取用户信息。
     * @param userId
     * @return
     */
    public _User getUserOrLoadAsync(String userId) {
        // Never waits on the network. On a miss in both the map and the database it returns null
        // at once and starts a thread that fetches and caches the user, so a later call can find
        // it. A database hit gets its block from getCachedBlock and is put in the map.
        if ( userId == null ){
            return null;
        }
        _User user = getCachedUser(userId);
        if (user == null) {
            user = WZZApp.getInstance().getDatabase().queryById(userId, _User.class);
            if (user == null) {
                fetchUserInBackground(userId);
            }else {
                user.setBlock(BlockService.getInstance().getCachedBlock(user.getBlockId()));
                cacheUser(user);
            }
        }
        return user;
    }

    /**
     * 根据用户的ID获取用户信息，如果本地没有将从服务器拉取用户信息。
     * @param userId
     * @return
     */
    public _User getUserOrFetch(String userId) {
        // Blocking counterpart of getUserOrLoadAsync: a database hit gets its block from
        // loadBlock, and a miss calls fetchUserFromServer on this thread. UserLoadTask and
        // UsersLoadTask call it from doInBack.
        if ( userId == null ){
            return null;
        }
        _User user = getCachedUser(userId);
        if (user == null) {
            user = WZZApp.getInstance().getDatabase().queryById(userId, _User.class);
            if (user == null) {
                user = fetchUserFromServer(userId);
            }else{
                user.setBlock(BlockService.getInstance().loadBlock(user.getBlockId()));
                cacheUser(user);
            }
        }
        return user;
    }

    /**
     * The result matches userIds index for index; a user not known locally yet, or a null id,
     * gives a null entry.
     */
    public List getUsersOrLoadAsync(List userIds) {
        if (userIds == null || userIds.size() == 0) {
            return null;
        }
        List users = new ArrayList();
        for (int i = 0; i < userIds.size(); i++) {
            _User user = getUserOrLoadAsync((String) userIds.get(i));
            users.add(user);
        }
        return users;
    }

    /**
     * Fetches missing users one by one on the calling thread; an id the server cannot resolve
     * leaves a null at its index.
     */
    public List getUsersOrFetch(List userIds) {
        if (userIds == null || userIds.size() == 0) {
            return null;
        }
        List users = new ArrayList();
        for (int i = 0; i < userIds.size(); i++) {
            _User user = getUserOrFetch((String) userIds.get(i));
            users.add(user);
        }
        return users;
    }

    public void loadUsersAsync(List userIds, ResultCallback callback) {
        new UsersLoadTask(this, callback, userIds).execute();
    }

    public _User getCachedUser(String userId) {
        return (_User) userCache.get(userId);
    }

    private void putCachedUser(String key, _User user) {
        userCache.put(key, user);
    }

    /**
     * Keyed by objectId, so caching a user replaces any earlier entity for that id; null is
     * ignored.
     */
    public void cacheUser(_User user) {
        if (user != null) {
            putCachedUser(user.getObjectId(), user);
        }
    }

    public void cacheUsers(List users) {
        Iterator it = users.iterator();
        while (it.hasNext()) {
            cacheUser((_User) it.next());
        }
    }

    /**
     * Same result as getUserObjectIds for a non-empty list. An empty list gives an empty list
     * here, and a null list throws NullPointerException at iterator().
     */
    public List listUserObjectIds(List users) {
        List objectIds = new ArrayList();
        Iterator it = users.iterator();
        while (it.hasNext()) {
            _User user = (_User) it.next();
            objectIds.add(user.getObjectId());
        }
        return objectIds;
    }

    /**
     * 更新用户的性别
     *
     * @param gender
     * @throws AVException
     */
    public void updateGender(String gender) throws AVException {
        // Re-reads the user from the server instead of using User.getCurrent(), so a missing user
        // throws before anything changes. The local entity is changed only after save and fetch
        // succeed. updateAlias and updateSign follow the same steps.
        User user = getUserById(User.getCurrentUserId());
        if (user == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
        }
        user.setGender(gender);
        user.setFetchWhenSave(true);
        user.save();
        user.fetch();
        _User.getCurUser().setGender(gender);
        WZZApp.getInstance().getDatabase().save(_User.getCurUser());
        UserService.getInstance().cacheUser(_User.getCurUser());
    }

    /**
     * 更新昵称
     *
     * @param alias
     */
    public void updateAlias(String alias) throws AVException {
        User user = getUserById(User.getCurrentUserId());
        if (user == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
        }
        user.setAlais(alias);
        user.setFetchWhenSave(true);
        user.save();
        user.fetch();
        _User.getCurUser().setAlais(alias);
        WZZApp.getInstance().getDatabase().save(_User.getCurUser());
        UserService.getInstance().cacheUser(_User.getCurUser());
    }

    /**
     * 更新个性签名
     *
     * @param sign
     */
    public void updateSign(String sign) throws AVException {
        User user = getUserById(User.getCurrentUserId());
        if (user == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
        }
        user.setFetchWhenSave(true);
        user.setSign(sign);
        user.save();
        user.fetch();
        _User.getCurUser().setSign(sign);
        WZZApp.getInstance().getDatabase().save(_User.getCurUser());
        UserService.getInstance().cacheUser(_User.getCurUser());
    }

    /**
     * 更新用户头像
     *
     * @param avatar
     */
    public void updateAvatar(String avatar) throws AVException {
        // A null path does nothing and raises no error. The file is named from the username plus
        // "userPicture" and uploaded before it is attached to the user. getUrl is read only after
        // the upload.
        if (avatar != null) {
            User user = getUserById(User.getCurrentUserId());
            if (user == null) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            }
            AVFile file;
            try {
                file = AVFile.withAbsoluteLocalPath(user.getUsername() + "userPicture", avatar);
            } catch (java.io.FileNotFoundException e) {
                // Wrapped so that callers handle a single exception type for a missing local file
                // and for server errors.
                throw new AVException(e);
            }
            file.save();
            user.setUserPicture(file);
            user.setFetchWhenSave(true);
            user.save();
            user.fetch();

            String avatarUrl = file.getUrl();
            user.setUserPictureUrl(avatarUrl);
            _User.getCurUser().setUserPictureUrl(avatarUrl);
            WZZApp.getInstance().getDatabase().save(_User.getCurUser());
            UserService.getInstance().cacheUser(_User.getCurUser());
        }

    }

    /**
     * 更新用户默认选择的小区
     *
     * @param block
     */
    public void updateBlock(Block block) throws AVException {
        // block must be non-null, because toEntity and getObjectId are called on it once the
        // server save has succeeded.
        User user = getUserById(User.getCurrentUserId());
        if (user == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
        }
        user.setBlock(block);
        user.setFetchWhenSave(true);
        user.save();
        user.fetch();
        // Both the block entity and its blockId are set, so later lookups by getBlockId resolve to
        // the new block; the signed-in User takes it too, so a topic published next goes there.
        User.getCurrent().setBlock(block);
        _User.getCurUser().setBlock(block.toEntity());
        _User.getCurUser().setBlockId(block.getObjectId());
        WZZApp.getInstance().getDatabase().save(_User.getCurUser());
        UserService.getInstance().cacheUser(_User.getCurUser());
    }

    /**
     * 根据字符串模糊匹配用户的昵称
     * @param keyWord
     * @param limit
     * @return
     * @throws AVException
     */
    public List searchUsersByAlias(String keyWord, int limit) throws AVException {
        // whereContains matches the keyword anywhere in the "alais" field, and limit caps the
        // number of rows. Matches are bound, saved and cached like those in fetchUsersByIds.
        AVQuery query = User.getQuery(User.class);
        query.whereContains("alais", keyWord);
        query.limit(limit);
        List users = User.toEntityList(query.find());
        if (users != null) {
            bindBlocks(users);
            WZZApp.getInstance().getDatabase().save(users);
            cacheUsers(users);
        }
        return users;
    }

    /**
     * Used by UserFetchRunnable, getUserOrFetch and refreshCurrentUser. It returns null when
     * getUserById yields nothing. Otherwise one call converts the user, attaches the block from
     * loadBlock, saves it and caches it.
     */
    final _User fetchUserFromServer(String userId){
        _User fetchedUser = null;
        User user = getUserById(userId);
        if (user != null) {
            fetchedUser = user.toEntity();
            fetchedUser.setBlock(BlockService.getInstance().loadBlock(fetchedUser.getBlockId()));
            WZZApp.getInstance().getDatabase().save(fetchedUser);
            cacheUser(fetchedUser);
        }
        return fetchedUser;
    }

    private void fetchUserInBackground(String userId) {
        // A plain thread with no callback; the fetched user reaches callers only through the map
        // and the database.
        new Thread(new UserFetchRunnable(this, userId)).start();
    }

    /**
     * 批量设置用户小区信息。
     *
     * @param users
     */
    private void bindBlocks(List<_User> users) {
        // Makes one loadBlock call per user and skips null entries.
        if (users == null){
            return;
        }
        Iterator it = users.iterator();
        while (it.hasNext()) {
            _User user = (_User) it.next();
            if (user != null) {
                user.setBlock(BlockService.getInstance().loadBlock(user.getBlockId()));
            }
        }
    }


    /**
     * 显示头像图标
     * @param avatarUrl
     * @param avatar
     */
    public void displayAvatar (String avatarUrl, ImageView avatar) {
        imageLoader.displayImage(avatarUrl, avatar, PhotoUtil.avatarImageOptions);
    }

}
