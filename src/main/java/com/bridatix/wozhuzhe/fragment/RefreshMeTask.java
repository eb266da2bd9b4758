/*
 * Reloads the first page of the user's comments after first syncing praises, replacing what the
 * adapter holds.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class RefreshMeTask extends NetAsyncTask {

    private List result;
    final ParticipativeTabFragment fragment;

    RefreshMeTask(ParticipativeTabFragment fragment, Context ctx) {
        super(ctx);
        this.fragment = fragment;
    }

    @Override
    protected void doInBack() throws AVException {
        // Praises are synced before the fetch, so if this throws, no comments are fetched either.
        CommentService.getInstance().syncPraises();
        result = CommentService.getInstance().getMyComments(0, fragment.pageSize);
    }

    @Override
    protected void onPost(Exception e) {
        if (e == null) {
            fragment.listView.setPullLoadEnable(true);
            fragment.meAdapter.replaceData(result);
            if (result == null || result.size() < 1) {
                fragment.listView.setPullLoadEnable(false);
            }
        }
        // Unlike loading more, the empty view is updated even on error, and the spinner always
        // stops.
        fragment.updateEmptyView();
        fragment.stopRefreshing();
    }
}
