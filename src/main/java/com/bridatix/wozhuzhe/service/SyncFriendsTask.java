/*
 * Background sync started by FriendService.syncFriendsInBackground. It first downloads friend rows
 * changed since the newest local updatedAt. It then turns pending incoming requests from users who
 * are not friends into notifications through ChatService.storeFriendAppCome.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.avobject.User;

import java.util.List;

class SyncFriendsTask implements Runnable {
    final FriendService owner;

    SyncFriendsTask(FriendService friendService) {
        owner = friendService;
    }

    @Override
    public void run() {
        // A failed download is only logged; the request check below still runs.
        try {
            //同步最新的列表状态
            FriendService.getInstance().downloadAllFriends(FriendService.getInstance().getLastUpdatedTime());
        } catch (AVException e) {
            e.printStackTrace();
        }
        //检查非好友的新来请求
        List<Friend> frds = null;
        try {
            frds = FriendService.getInstance().getIncomingRequests();
        } catch (AVException e) {
            e.printStackTrace();
        }
        if (frds != null && frds.size() > 0) {
            for (Friend f : frds) {
                //排除自己发出的请求
                if (f.getFromUserId().equals(User.getCurrentUserId()))
                    continue;
                // isFriend answers from the cache or from the local rows the download just saved.
                if (!FriendService.getInstance().isFriend(f.getFromUserId())) {
                    //发送消息通知到我
                    ChatService.getInstance().storeFriendAppCome(f.getFromUserId(), f.getToUserId(), true);
                }
            }
        }
    }
}
