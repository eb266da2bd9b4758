package com.bridatix.wozhuzhe.service;

import android.content.DialogInterface;

import com.bridatix.wozhuzhe.WZZApp;

import org.xsl781.ui.AppManager;

class UpgradeCancelListener implements DialogInterface.OnCancelListener {

    final VersionChecker checker;
    private final boolean skippable;

    UpgradeCancelListener(VersionChecker checker, boolean skippable){
        this.checker = checker;
        this.skippable = skippable;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Runs on cancel, not on a button dismissal, and exits the application only when
        // skippable is false.
        if (!skippable) {
            AppManager.getInstance().exitApp(WZZApp.getInstance());
        }
    }

}
