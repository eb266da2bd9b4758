/*
 * Save-button handler for the single-field edit screen: it trims and checks the typed value, then
 * returns it in the result intent under the "result" key.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bridatix.wozhuzhe.R;

/**
 * Returns the edited value to the caller with RESULT_OK and closes the screen.
 */
class MineInfoCommonSaveListener implements View.OnClickListener {

    final MineInfoCommonActivity activity;

    MineInfoCommonSaveListener(MineInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // For "gender" the input box is ignored and the activity's current content is returned
        // unchanged.
        if (!activity.name.equals("gender")) {
            String content = activity.editInput.getText().toString().trim();

            // An empty nickname or group name keeps the screen open and shows the reason as the
            // field's hint; any other field can be saved empty.
            if (activity.name.equals("alais") && content.length() == 0) {
                activity.editInput.setHint(R.string.nickname_cannot_null);
                return;
            }

            if (activity.name.equals("groupName") && content.length() == 0) {
                activity.editInput.setHint(R.string.groupname_cannot_null);
                return;
            }
            activity.content = content;
        }
        Intent intent = new Intent();
        intent.putExtra("result", activity.content);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
