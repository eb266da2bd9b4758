/*
 * Reloads the first page of comments for FollowMeActivity. doInBack syncs topic comments and then
 * reads from offset zero. onPost replaces the adapter data and stores the item count in
 * activity.page as the next offset.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class LoadFollowMeTask extends NetAsyncTask {
	final FollowMeActivity activity;
	List items = null;

	LoadFollowMeTask(FollowMeActivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws AVException {
		CommentService.getInstance().syncTopicComments(
				20, true);
		items = CommentService.getInstance().getCommentsPage(0,
				C.PAGE_SIZE);
	}

	@Override
	protected void onPost(Exception e) {
		if (e == null) {
			activity.listView.setPullLoadEnable(true);
			if (items != null && items.size() > 0) {
				activity.page = items.size();
				activity.adapter.replaceData(items);
			}
		}

		// A page shorter than C.PAGE_SIZE, or no page at all after a failure, means nothing more
		// to fetch, so pull-to-load is switched off.
		if (items == null || items.size() < C.PAGE_SIZE) {
			activity.listView.setPullLoadEnable(false);
		}
		activity.stopListRefresh();
	}
}
