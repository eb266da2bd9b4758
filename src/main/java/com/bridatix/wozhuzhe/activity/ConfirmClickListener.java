/*
 * Dialog confirm handler for the person-info screen: on any button it deletes the conversation
 * between the viewed user and the current user, then closes the screen.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.DialogInterface;

import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.service.ConversationManager;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final PersonInfoActivity activity;

    ConfirmClickListener(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConversationManager.getInstance().deleteConversationForPair(
                activity.targetUserId, User.getCurrent().getObjectId());
        activity.finish();
    }
}
