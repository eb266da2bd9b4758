/*
 * Refreshes the collection list from its start. doInBack syncs collections and then reads the
 * first C.PAGE_SIZE items. onPost replaces the adapter data, switches between the list and the
 * empty view, and ends the pull-refresh.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CollectionService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class LoadCollectionTask extends NetAsyncTask {
	final CollectionAvtivity activity;
	List items = null;

	LoadCollectionTask(CollectionAvtivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws AVException {
		CollectionService.getInstance().syncCollections();
		items = CollectionService.getInstance().getCollections(0,
				C.PAGE_SIZE);
	}

	@Override
	protected void onPost(Exception e) {
		if (e == null) {
			activity.listView.setPullLoadEnable(true);
			if (items != null && items.size() > 0) {
				activity.listView.setVisibility(View.VISIBLE);
				if (activity.emptyView != null) {
					activity.listView.setVisibility(View.VISIBLE);
					activity.emptyView.setVisibility(View.GONE);
				}
				activity.adapter.replaceData(items);
			}
		}
		// This check runs even after a failure or an empty result; since the adapter is replaced
		// only when items arrive, older rows stay visible unless the adapter is already empty.
		if (activity.adapter.getCount() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.showEmptyView();
		}
		activity.stopListRefresh();
	}
}
