/*
 * Click handler that asks the location screen to locate again each time the bound view is tapped.
 */
package com.bridatix.wozhuzhe.activity;

import android.view.View;

class LocationClickListener implements View.OnClickListener {
    final LocationActivity activity;

    LocationClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.locate();
    }
}
