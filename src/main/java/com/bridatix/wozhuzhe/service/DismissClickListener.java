/*
 * Dismisses the dialog it is attached to when a button is clicked; the checker field is never
 * read.
 */
package com.bridatix.wozhuzhe.service;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final VersionChecker checker;

    DismissClickListener(VersionChecker checker){
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        dialog.dismiss();
    }

}
