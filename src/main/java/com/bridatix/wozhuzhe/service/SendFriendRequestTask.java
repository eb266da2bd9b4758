/*
 * NetAsyncTask that sends one friend request through FriendService.sendFriendRequest in doInBack
 * and reports the outcome in onPost with a toast.
 */
package com.bridatix.wozhuzhe.service;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class SendFriendRequestTask extends NetAsyncTask {
    private final String toUserId;
    final FriendService owner;

    SendFriendRequestTask(FriendService friendService, Context context, String userId) {
        super(context);
        owner = friendService;
        toUserId = userId;
    }

    @Override
    protected void doInBack() {
        owner.sendFriendRequest(toUserId);
    }

    @Override
    protected void onPost(Exception e) {
        // An AVException shows a generic network message; any other exception shows its own text,
        // such as the already-requested message.
        if (e != null) {
            if (e instanceof AVException)
                Utils.toast(R.string.pleaseCheckNetwork);
            else
                Utils.toast(e.getMessage());
        } else
            Utils.toast(R.string.sendRequestSucceed);
    }
}
