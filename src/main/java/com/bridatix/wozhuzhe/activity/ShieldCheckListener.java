/*
 * Stores the switch state as the message-shield flag in the app's user preferences, keyed by the
 * viewed person's user id, on every change.
 */
package com.bridatix.wozhuzhe.activity;

import android.widget.CompoundButton;

import com.bridatix.wozhuzhe.WZZApp;

class ShieldCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PersonInfoActivity activity;

    ShieldCheckListener(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WZZApp.getInstance().getUserPrefs().setFriendMsgShield(activity.targetUserId, isChecked);
    }
}
