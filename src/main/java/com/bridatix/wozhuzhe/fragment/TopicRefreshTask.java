/*
 * Reloads the first page of the owner fragment's topics. The background step asks FocusSearcher,
 * with no cutoff date, for up to pageSize topics for the current user. onPost replaces the adapter
 * contents, re-enables pull-to-load unless the result is null or empty, and updates the empty
 * view. A failure only shows a network toast, and refreshing stops in either case.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.FocusSearcher;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.List;

class TopicRefreshTask extends NetAsyncTask {
	private List topics;
	final ParticipativeTabFragment owner;

	TopicRefreshTask(ParticipativeTabFragment owner , Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void doInBack() throws AVException {
		if (_User.getCurUser() != null) {
			this.owner.currentUser = _User.getCurUser();
			// Passing null as the before-date fetches the newest page, whereas TopicLoadMoreTask
			// passes the last topic's createdAt.
			this.topics = FocusSearcher.searchFocus(this.owner.currentUser.getObjectId(), "W", null, null, this.owner.pageSize);
		}
	}

	@Override
	protected void onPost(Exception e) {
		if (e == null) {
			// This resets a flag that an earlier load-more may have turned off at the end of the
			// list.
			this.owner.listView.setPullLoadEnable(true);
			this.owner.weAdapter.replaceData(this.topics);
			if ((this.topics == null) || (this.topics.size() < 1))
				this.owner.listView.setPullLoadEnable(false);
			this.owner.updateEmptyView();
		} else {
			Utils.toast(R.string.pleaseCheckNetwork);
		}
		this.owner.stopRefreshing();
	}
}
