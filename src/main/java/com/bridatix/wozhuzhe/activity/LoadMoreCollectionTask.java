/*
 * Appends the next page of collections. doInBack reads C.PAGE_SIZE items starting at the adapter's
 * current count. onPost appends them, disables pull-to-load after a short page, shows the empty
 * view if nothing is listed, and ends the refresh.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CollectionService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class LoadMoreCollectionTask extends NetAsyncTask {
	final CollectionAvtivity activity;

	LoadMoreCollectionTask(CollectionAvtivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	List items = null;

	@Override
	protected void doInBack() throws AVException {
		// The adapter's row count serves as the offset, so with 20 rows already shown the request
		// starts at item 20.
		items = CollectionService.getInstance().getCollections(
				activity.adapter.getCount(), C.PAGE_SIZE);
	}

	@Override
	protected void onPost(Exception e) {
		if (e == null) {
			activity.listView.setPullLoadEnable(true);
			if (items != null && items.size() > 0) {
				activity.adapter.appendData(items);
			}
		}

		// A failed load leaves items null, which also turns pull-to-load off.
		if (items == null || items.size() < C.PAGE_SIZE) {
			activity.listView.setPullLoadEnable(false);
		}
		if (activity.adapter.getCount() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.showEmptyView();
		}
		activity.stopListRefresh();
	}

}
