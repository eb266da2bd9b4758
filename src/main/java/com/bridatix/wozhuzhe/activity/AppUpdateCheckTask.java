package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.service.VersionChecker;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

/**
 * Checks for a newer app version, records the result in prefs and may show an upgrade dialog.
 */
class AppUpdateCheckTask extends NetAsyncTask {

    final WZZMainActivity activity;
    boolean updateAvailable;
    boolean optionalUpgradeFound;
    VersionChecker updater;

    AppUpdateCheckTask(WZZMainActivity wzzMainActivity, Context ctx) {
        super(ctx);
        this.activity = wzzMainActivity;
    }

    @Override
    protected void doInBack() throws AVException {
        updater = new VersionChecker(WZZApp.getInstance());
        updateAvailable = updater.isLatestNewerThanInstalled();
        System.out.println("isUpdate=" + updateAvailable);
        // onPost reads this stored flag, so the red dot follows the last stored result even if a
        // later step fails.
        WZZApp.getInstance().getUserPrefs().setLastedAPP(!updateAvailable);
        if (updateAvailable) {
            // A newer force version takes precedence and sets forcedUpgradeFound for the forced
            // dialog. Only otherwise does a newer warn version set optionalUpgradeFound for the
            // optional one.
            if (updater.hasNewerVersion()) {
                activity.forcedUpgradeFound = true;
            } else if (updater.hasNewerRelease()) {
                optionalUpgradeFound = true;
            }
        }

    }

    @Override
    protected void onPost(Exception exception) {
        if (!WZZApp.getInstance().getUserPrefs().isLastedAPP()) {
            activity.findViewById(R.id.settings_red_point).setVisibility(View.VISIBLE);
        }
        if (exception == null) {
            // forcedUpgradeFound is an activity field, so it stays set across later runs of this
            // task.
            if (activity.forcedUpgradeFound) {
                updater.showUpgradeDialog(updater.latestVersion, false);
            } else if (optionalUpgradeFound) {
                updater.showUpgradeDialog(updater.latestVersion, true);
            }
        }
    }

}
