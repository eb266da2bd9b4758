/*
 * Loads one block by object id in the background and converts its stored "location" geo point to a
 * map coordinate. On the UI thread it fills the name input and centres the map on that point.
 * Server errors show the network toast; any other error shows its own message.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.baidu.mapapi.model.LatLng;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class MarkBlockLoadTask extends NetAsyncTask {
    private final String objectId;
    final MarkBlockActivity activity;
    /**
     * Both fields are written in doInBack and read in onPost; if fetching the block throws,
     * location stays null.
     */
    Block block;
    LatLng location;

    MarkBlockLoadTask(MarkBlockActivity activity, Context ctx,
                      boolean cancelable, String objectId) {
        super(ctx, cancelable);
        this.activity = activity;
        this.objectId = objectId;
    }

    @Override
    protected void doInBack() throws Exception {
        // Failures are printed here and passed on to onPost, which shows them.
        try {
            block = BlockService.getInstance().getBlockById(objectId);
            location = LocationManager.getInstance().toLatLng(
                    block.getAVGeoPoint("location"));
        } catch (Exception exception) {
            exception.printStackTrace();
            throw exception;
        }
    }

    @Override
    protected void onPost(Exception e) {
        if (e != null) {
            if (e instanceof AVException) {
                Utils.toast(R.string.pleaseCheckNetwork);
            } else {
                // A block that comes back null fails in doInBack with a NullPointerException and
                // ends here, showing that exception's message.
                Utils.toast(e.getMessage());
            }
        } else if (block != null) {
            activity.blockInput.setText(block.getName());
            activity.showLocation(location);
        }
    }
}
