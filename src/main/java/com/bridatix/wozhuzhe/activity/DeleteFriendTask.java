/*
 * Background task that deletes one friend record from the server and, on success, removes that
 * friend's row from the new-friend screen's adapter by list position.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.util.SimpleNetTask;

class DeleteFriendTask extends SimpleNetTask {

    final NewFriendActivity activity;
    private final int position;
    private final Friend friend;

    DeleteFriendTask(NewFriendActivity activity,
                     Context context, int position, Friend f) {
        super(context);
        this.activity = activity;
        this.position = position;
        this.friend = f;
    }

    @Override
    public void onSucceed() {
        // Uses the position captured when the task was built, so the adapter's rows must not shift
        // before success arrives, or a different row is removed.
        activity.friendAdapter.removeAt(position);
    }

    @Override
    protected void doInBack() throws AVException {
        friend.delete();
    }
}
