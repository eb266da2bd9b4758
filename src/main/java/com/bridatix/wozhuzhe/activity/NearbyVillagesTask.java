/*
 * Loads one page of blocks near the current location for selectVillageActivity and feeds them into
 * its list. activity.offset and activity.pageSize drive the paging: each block received moves
 * offset forward by one, so the next run asks for the following page. After sortByDistance, the
 * adapter is fed from activity.selectedBlocks rather than activity.blocks.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.bridatix.wozhuzhe.adapter.VillageAdapter;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.Iterator;

class NearbyVillagesTask extends NetAsyncTask {
    final selectVillageActivity activity;

    NearbyVillagesTask(selectVillageActivity selectVillageActivity, Context ctx) {
        super(ctx);
        this.activity = selectVillageActivity;
    }

    @Override
    protected void doInBack() throws AVException {
        AVGeoPoint point = LocationManager.getInstance().getLocation();
        activity.blocks = BlockService.getInstance().findNearbyBlocks(point,
                activity.offset, activity.pageSize);
    }

    @Override
    protected void onPost(Exception exception) {
        if (exception == null && null != activity.blocks && activity.blocks.size() > 0) {
            // Counting with the iterator adds the number of returned blocks to offset. For
            // example, offset 20 with 10 blocks returned leaves offset at 30.
            Iterator<Block> iterator = activity.blocks.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                activity.offset++;
            }

            activity.sortByDistance(activity.blocks);
            if (null != activity.adapter) {
                // An empty adapter gets a copy of the sorted list (sortByDistance reuses
                // selectedBlocks for the next page). Otherwise the page is appended after earlier pages.
                if (activity.adapter.getList() == null || activity.adapter.getList().size() == 0) {
                    activity.adapter.setList(new java.util.ArrayList(activity.selectedBlocks));
                    activity.adapter.notifyDataSetChanged();
                } else {
                    activity.adapter.appendData(activity.selectedBlocks);
                }
            } else {
                // The first run creates the adapter and attaches it to searchList. Unlike the
                // branch above, it receives selectedBlocks itself, not a copy.
                activity.adapter = new VillageAdapter(ctx, activity.selectedBlocks);
                activity.searchList.setAdapter(activity.adapter);
            }
        } else {
            // An empty result without an exception shows nothing. Only a failure shows the toast,
            // with the exception's text appended.
            if (exception != null) {
                Utils.showToast(activity, "当前区域内没有可选的小区！" + exception.getLocalizedMessage(), Toast.LENGTH_LONG,
                        false);
            }
        }
    }
}
