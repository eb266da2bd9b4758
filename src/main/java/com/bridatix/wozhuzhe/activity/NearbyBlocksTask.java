/*
 * Finds nearby blocks around a given geo point and shows them as markers on the
 * SelectBlockActivity map. doInBack stores the list straight into activity.blocks, which onPost
 * then reads, so each run replaces the previous list. When there are results, the map is cleared
 * and redrawn. If nothing is selected yet, the first block becomes the selection.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class NearbyBlocksTask extends NetAsyncTask {

    final SelectBlockActivity activity;
    private final AVGeoPoint point;

    NearbyBlocksTask(SelectBlockActivity selectBlockActivity, Context ctx,
                     boolean showDialog, AVGeoPoint point) {
        super(ctx, showDialog);
        this.activity = selectBlockActivity;
        this.point = point;
    }

    @Override
    protected void doInBack() throws AVException {
        // Offset 0 and size 10 ask for the first page of at most ten blocks, matching how
        // NearbyVillagesTask passes offset and pageSize.
        activity.blocks = BlockService.getInstance().findNearbyBlocks(point, 0, 10);
    }

    @Override
    protected void onPost(Exception exception) {
        if (!activity.paused) {
            if (exception != null) {
                if (exception instanceof AVException) {
                    Utils.toast(R.string.pleaseCheckNetwork);
                } else {
                    Utils.toast(exception.getMessage());
                }
            } else {
                if (activity.blocks != null && activity.blocks.size() != 0) {
                    if (null != activity.baiduMap) {
                        // Clearing first removes markers from an earlier search. If baiduMap is
                        // null, the clear is skipped but the marker loop below still runs.
                        activity.baiduMap.clear();
                    }
                    for (int index = 0; index < activity.blocks.size(); index++) {
                        // The index passed along is the block's position in activity.blocks, for
                        // example 0 for the block that may become the default selection.
                        activity.addBlockMarker(index, (Block) activity.blocks.get(index));
                    }
                    // A default is picked only when nothing is selected yet. The first result
                    // becomes the selection and gets the popup.
                    if (activity.block == null
                            && activity.blocks != null
                            && activity.blocks.size() > 0) {
                        activity.block = (Block) activity.blocks.get(0);
                        activity.blockText.setText(activity.block.getName());
                        activity.showInfoWindow(activity.block);
                    }
                } else {
                    // A null or empty list shows only this long toast and leaves the map markers
                    // and the selection unchanged.
                    Utils.showToast(activity, "当前区域内没有可选的小区！",
                            Toast.LENGTH_LONG, false);
                }
            }
        }
    }
}
