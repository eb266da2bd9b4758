/*
 * Searches blocks by city name and block name for selectVillageActivity and shows the results
 * sorted by distance. When nothing is found, it shows a toast, stores the searched name on the
 * activity and makes markButton visible.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.widget.Button;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.List;

class VillageSearchTask extends NetAsyncTask {
    final selectVillageActivity activity;
    List blocks;
    private final String cityName;
    private final String blockName;

    VillageSearchTask(selectVillageActivity selectvillageactivity, Context ctx, boolean  dialog, String city, String blockname){
        super(ctx, dialog);
        this.activity = selectvillageactivity;
        this.cityName = city;
        this.blockName = blockname;

    }


    @Override
    protected void doInBack() throws AVException {
        blocks = BlockService.getInstance().searchBlocks(cityName, blockName);
    }

    @Override
    protected void onPost(Exception exception) {

        // On failure, the list, blockName and markButton are all left as they were.
        if (exception != null) {
            if (exception instanceof AVException) {
               Utils.toast(R.string.pleaseCheckNetwork);
            } else {
                Utils.toast(exception.getMessage());
            }
        } else {
            if (blocks == null || blocks.size() == 0) {
                Utils.toast( "未找到此小区！");
                activity.blockName = blockName;
                activity.markButton.setVisibility(Button.VISIBLE);
            }
            // Sorting runs even when the result is empty, and the adapter takes a copy of
            // activity.selectedBlocks, not blocks.
            activity.sortByDistance(blocks);
            // The adapter receives a new ArrayList, so later refills of selectedBlocks by
            // sortByDistance do not change what it already shows.
            activity.adapter.replaceData(new java.util.ArrayList(activity.selectedBlocks));
        }
    }
}
