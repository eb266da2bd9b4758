/*
 * Keeps the current user's UserInstantInformation record, whose follow count is the value used
 * here, in step between the backend and the local database. Each store is expected to hold one
 * record per owner. Reads take the newest record by updatedAt and delete older duplicates: on the
 * backend in fetchOrCreateInformation, and locally in getLocalFollowCount. getInformation prefers
 * the local copy and falls back to the backend, creating a record with a count of 0 when none
 * exists there either.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.avobject.UserInstantInformation;
import com.bridatix.wozhuzhe.entity._UserInstantInformation;

import java.util.List;

public class InstantInfoService {
    static private InstantInfoService instance = null;

    private InstantInfoService() {
        super();
    }

    static synchronized public InstantInfoService getInstance() {
        if (instance == null)
            instance = new InstantInfoService();
        return instance;
    }


    /**
     * Returns 0 when no local record exists; reading also deletes every older local duplicate.
     */
    public int getLocalFollowCount() {
        int count = 0;
        QueryBuilder qb = new QueryBuilder(_UserInstantInformation.class);
        qb.whereEquals("ownerId", User.getCurrentUserId());
        qb.appendOrderDescBy("updatedAt");
        List<_UserInstantInformation> infos = WZZApp.getInstance().getDatabase().query(qb);
        if (infos != null && infos.size() > 0) {
            count = infos.get(0).getFollowCount();
            for (int i = 1; i < infos.size(); i++) {
                WZZApp.getInstance().getDatabase().delete(infos.get(i));
            }
        }
        return count;
    }

    /**
     * Blocks on the network. A newly created record is fetched after saving so that the local copy
     * holds the server's values.
     */
    private UserInstantInformation fetchOrCreateInformation() throws AVException {
        UserInstantInformation info = null;
        AVQuery<UserInstantInformation> query = AVObject.getQuery(UserInstantInformation.class);
        query.whereEqualTo("owner", new User(User.getCurrentUserId()));
        query.addDescendingOrder("updatedAt");
        List<UserInstantInformation> infos = query.find();
        if (infos != null && infos.size() > 0) {
            UserInstantInformation newinfo = infos.get(0);
            //更新本地数据
            WZZApp.getInstance().getDatabase().save(newinfo.toEntity());
            for (int i = 1; i < infos.size(); i++)
                infos.get(i).delete();
            info = newinfo;
        } else {
            info = new UserInstantInformation();
            info.setOwner(new User(User.getCurrentUserId()));
            info.setFollowCount(0);
            info.save();
            //更新本地信息
            info.fetch();
            WZZApp.getInstance().getDatabase().save(info.toEntity());
        }
        return info;
    }

    /**
     * Local data wins, so a local record shadows newer remote values until refreshInformation
     * runs.
     */
    private UserInstantInformation getInformation() throws AVException {
        UserInstantInformation info = null;
        QueryBuilder qb = new QueryBuilder(_UserInstantInformation.class);
        qb.whereEquals("ownerId", User.getCurrentUserId());
        qb.appendOrderDescBy("updatedAt");
        List<_UserInstantInformation> infos = WZZApp.getInstance().getDatabase().query(qb);
        if (infos != null && infos.size() > 0) {
            info = infos.get(0).toAVObject();
        } else {
            info = fetchOrCreateInformation();
        }
        return info;
    }

    public void refreshInformation() throws AVException {
        UserInstantInformation info = fetchOrCreateInformation();
        WZZApp.getInstance().getDatabase().save(info.toEntity());
    }

    /**
     * Uses the same owner query as fetchOrCreateInformation, but results go to the callback
     * without a local save or duplicate removal.
     */
    public void queryInformationInBackground(FindCallback<UserInstantInformation> callback) {
        AVQuery<UserInstantInformation> query = AVObject.getQuery(UserInstantInformation.class);
        query.whereEqualTo("owner", new User(User.getCurrentUserId()));
        query.addDescendingOrder("updatedAt");
        query.findInBackground(callback);
    }

    /**
     * Synchronized on the singleton, so concurrent resets, including those run by
     * ResetFollowCountTask, happen one after another. The saved record is fetched and then written
     * locally.
     */
    public synchronized void resetFollowCount() throws AVException {
        UserInstantInformation info = getInformation();
        info.setFollowCount(0);
        info.save();
        info.fetch();
        WZZApp.getInstance().getDatabase().save(info.toEntity());
    }

    /**
     * Only starts the thread. The reset itself takes the lock inside resetFollowCount, and any
     * error is only logged there.
     */
    public synchronized void resetFollowCountAsync() {
        new Thread(new ResetFollowCountTask(this)).start();
    }
}
