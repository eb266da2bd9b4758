/*
 * Removes the given user from the friend list through FriendService for StrangerConverActivity.
 * onPost is empty, so the user is told nothing about success or failure, and this task does not
 * refresh the activity's views.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class DeleteStrangerTask extends NetAsyncTask {

    final StrangerConverActivity activity;
    private final String userId;

    DeleteStrangerTask(StrangerConverActivity strangerConverActivity,
                       Context ctx, String userId) {
        super(ctx);
        this.activity = strangerConverActivity;
        this.userId = userId;
    }

    @Override
    protected void doInBack() throws AVException {
        FriendService.getInstance().deleteFriend(userId);
    }

    @Override
    protected void onPost(Exception exception) {
    }
}
