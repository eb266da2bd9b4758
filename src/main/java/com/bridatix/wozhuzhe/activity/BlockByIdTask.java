/*
 * Loads one block by its id, converts its stored location point to a map coordinate, and then
 * shows that block on the SelectBlockActivity screen. doInBack writes the block into its own field
 * and the coordinate into activity.center. onPost reads both, so it depends on doInBack having
 * finished first. Failures are printed and rethrown, so onPost can tell network errors
 * (AVException) from other errors.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class BlockByIdTask extends NetAsyncTask {

    final SelectBlockActivity activity;
    Block block;
    private final String blockId;

    BlockByIdTask(SelectBlockActivity selectBlockActivity, Context ctx,
                  boolean showDialog, String blockId) {
        super(ctx, showDialog);
        this.activity = selectBlockActivity;
        this.blockId = blockId;
    }

    @Override
    protected void doInBack() throws Exception {
        try {
            block = BlockService.getInstance().getBlockById(blockId);
            // center is stored on the activity itself, so onPost and moveToLocation both read this
            // same value.
            activity.center = LocationManager.getInstance().toLatLng(
                    block.getAVGeoPoint("location"));
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing passes the failure on to onPost. If it were swallowed, block would stay
            // null and onPost would dereference it.
            throw e;
        }
    }

    @Override
    protected void onPost(Exception exception) {
        // While the activity is paused, the result and any error are dropped, not kept for later.
        if (!activity.paused) {
            if (exception != null) {
                if (exception instanceof AVException) {
                    Utils.toast(R.string.pleaseCheckNetwork);
                } else {
                    Utils.toast(exception.getMessage());
                }
            } else {
                // The name is shown and the selection set before the map moves and the block's
                // info window shows.
                activity.blockText.setText(block.getName());
                activity.block = block;
                activity.moveToLocation(activity.center);
                activity.showInfoWindow(activity.block);
            }
        }
    }
}
