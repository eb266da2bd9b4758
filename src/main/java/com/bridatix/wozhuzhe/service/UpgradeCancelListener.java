package com.bridatix.wozhuzhe.service;

import android.content.DialogInterface;

import com.bridatix.wozhuzhe.WZZApp;

import org.xsl781.ui.AppManager;

class UpgradeCancelListener implements DialogInterface.OnCancelListener {

    final VersionChecker checker;
    private final boolean forceUpgrade;

    UpgradeCancelListener(VersionChecker checker, boolean forceUpgrade){
        this.checker = checker;
        this.forceUpgrade = forceUpgrade;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Runs on cancel, not on a button dismissal, and exits the application only when
        // forceUpgrade is false.
        if (!forceUpgrade) {
            AppManager.getInstance().exitApp(WZZApp.getInstance());
        }
    }

}
