/*
 * Holds a latitude and longitude and does no background work; on the UI thread it centres the mark
 * screen's map on that point.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.baidu.mapapi.model.LatLng;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class MarkPositionTask extends NetAsyncTask {
    final MarkBlockActivity activity;
    private final double latitude;
    private final double longitude;

    MarkPositionTask(MarkBlockActivity activity, Context cnx,
                     boolean cancelable, double latitude, double longitude) {
        super(cnx, cancelable);
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected void doInBack() {
    }

    @Override
    protected void onPost(Exception e) {
        // The map is moved even when an error was reported, because the move sits outside this
        // branch.
        if (e != null) {
            if (e instanceof AVException) {
                Utils.toast(R.string.pleaseCheckNetwork);
            } else {
                Utils.toast(e.getMessage());
            }
        }
        LatLng latLng = new LatLng(latitude, longitude);
        activity.showLocation(latLng);
    }
}
