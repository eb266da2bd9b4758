/*
 * Handles the upgrade button of the dialog built by VersionChecker. It prints a line and opens the
 * version's update URL in the activity that is in front when the click happens.
 */
package com.bridatix.wozhuzhe.service;

import android.content.DialogInterface;

import com.bridatix.wozhuzhe.avobject.Version;
import com.bridatix.wozhuzhe.util.Utils;

import org.xsl781.ui.AppManager;

class UpgradeClickListener implements DialogInterface.OnClickListener {

    private final Version version;
    final VersionChecker checker;

    UpgradeClickListener(VersionChecker checker, Version version){
        this.checker = checker;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        System.out.println("升级开始");
        Utils.openNetPage(AppManager.getInstance().currentActivity(), version.getUpdateUrl());
    }

}
