/*
 * Dialog button handler that just dismisses the dialog, whatever button index it receives, with no
 * other effect.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final DiscoveryFragment fragment;

    CancelDialogListener(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
