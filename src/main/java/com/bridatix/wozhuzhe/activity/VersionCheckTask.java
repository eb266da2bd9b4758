/*
 * Checks in the background whether a newer app version than the installed one exists. If so, the
 * upgrade dialog is shown only while the screen's updateChecked flag is false. Otherwise the
 * installed version is recorded as the latest, the red point is hidden and a toast says so. Errors
 * show nothing.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.service.VersionChecker;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class VersionCheckTask extends NetAsyncTask {
    final MineSettingActivity activity;
    boolean updateAvailable;
    VersionChecker service;

    VersionCheckTask(MineSettingActivity activity, Context ctx) {
        super(ctx);
        this.activity = activity;
    }

    @Override
    protected void doInBack() throws AVException {
        service = new VersionChecker(WZZApp.getInstance());
        updateAvailable = service.isLatestNewerThanInstalled();
    }

    @Override
    protected void onPost(Exception e) {
        if (e == null)
            if (updateAvailable) {
                if (!activity.updateChecked) {
                    // Flipping the flag from false to true makes later checks on this screen skip
                    // the dialog.
                    activity.updateChecked = !activity.updateChecked;
                    service.showUpgradeDialog(
                            service.latestVersion, true);
                }
            } else {
                // mark the installed version as the latest and hide the red point
                WZZApp.getInstance().getUserPrefs().setLastedAPP(true);
                activity.hideRedPoint();
                Utils.showToast(ctx,
                        "当前已是最新版本", Toast.LENGTH_SHORT, true);
            }
    }
}
