/*
 * Fetches the next page of comments for FollowMeActivity. doInBack marks all comments read, then
 * reads C.PAGE_SIZE comments from offset activity.page. onPost appends them, advances the offset,
 * and disables pull-to-load after a short or failed page.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class LoadMoreFollowMeTask extends NetAsyncTask {
	final FollowMeActivity activity;
	List items = null;
	LoadMoreFollowMeTask(FollowMeActivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws AVException {
		CommentService.getInstance().markAllCommentsRead();
		items = CommentService.getInstance().getCommentsPage(activity.page,
				C.PAGE_SIZE);
	}

	@Override
	protected void onPost(Exception e) {
		if (e == null) {
			activity.listView.setPullLoadEnable(true);
			if (items != null && items.size() > 0) {
				// activity.page is an item offset, not a page number: after pages of 10 and then 7
				// items it is 17.
				activity.page += items.size();
				activity.adapter.appendData(items);
			}
		}

		if (items == null || items.size() < C.PAGE_SIZE) {
			activity.listView.setPullLoadEnable(false);
		}
		activity.stopListRefresh();
	}
}
