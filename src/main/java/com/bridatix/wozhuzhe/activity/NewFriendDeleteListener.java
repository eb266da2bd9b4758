/*
 * Dialog button handler that asks the new-friend screen to delete the friend and list position
 * captured when the dialog was built, whichever button is pressed.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.DialogInterface;

import com.bridatix.wozhuzhe.avobject.Friend;

class NewFriendDeleteListener implements DialogInterface.OnClickListener {
    final NewFriendActivity activity;
    private final int position;
    private final Friend f;

    NewFriendDeleteListener(NewFriendActivity activity, int position, Friend f) {
        this.activity = activity;
        this.position = position;
        this.f = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteFriend(position, f);
    }
}
