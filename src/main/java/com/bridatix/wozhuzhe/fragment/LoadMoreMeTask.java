/*
 * Fetches the next page of the user's comments in the background and appends it to the fragment's
 * list adapter, then ends the refresh indicator.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class LoadMoreMeTask extends NetAsyncTask {

    private List result;
    final ParticipativeTabFragment fragment;

    LoadMoreMeTask(ParticipativeTabFragment fragment, Context ctx) {
        super(ctx);
        this.fragment = fragment;
    }

    @Override
    protected void doInBack() throws AVException {
        // Skip equals the rows already shown: with 20 rows loaded, the request starts at 20.
        int skip = 0;
        if (fragment.meAdapter != null && fragment.meAdapter.getCount() > 0) {
            skip = fragment.meAdapter.getCount();
        }
        result = CommentService.getInstance().getMyComments(skip, fragment.pageSize);
    }

    @Override
    protected void onPost(Exception e) {
        if (e == null) {
            fragment.listView.setPullLoadEnable(true);
            fragment.meAdapter.appendData(result);
            // An empty page means there is nothing more to load, so pull-to-load is turned off
            // again after being re-enabled above.
            if (result == null || result.size() < 1) {
                fragment.listView.setPullLoadEnable(false);
            }
            fragment.updateEmptyView();
        }
        fragment.stopRefreshing();
    }
}
