/*
 * Loads the next page of the owner fragment's topic list. In the background it takes the createdAt
 * of the adapter's last topic as a cutoff and asks FocusSearcher for up to pageSize more topics
 * for the current user. onPost then appends the result, turns pull-to-load off when the page is
 * empty, and updates the empty view. It stops the owner's refresh indicator whether or not the
 * search failed.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.Date;
import java.util.List;

class TopicLoadMoreTask extends NetAsyncTask {
	private List topics;
	final ParticipativeTabFragment owner;

	TopicLoadMoreTask(ParticipativeTabFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void doInBack() throws AVException
    {
      // With no current user, topics stays null, and onPost treats that as an empty page and turns
      // pull-to-load off.
      if (_User.getCurUser() != null) {
        this.owner.currentUser = _User.getCurUser();
        // A null cutoff, used when the adapter is empty, makes this search the same as a
        // first-page refresh.
        Date activebefore = null;
        if ((this.owner.weAdapter != null) && (this.owner.weAdapter.getCount() > 0)) {
          _Topic t = (_Topic)this.owner.weAdapter.getList().get(this.owner.weAdapter.getCount() - 1);
          activebefore = t.getCreatedAt();
        }
        this.topics = com.bridatix.wozhuzhe.service.FocusSearcher.searchFocus(this.owner.currentUser.getObjectId(), "W", null, activebefore, this.owner.pageSize);
      }
    }

	@Override
	protected void onPost(Exception e) {
		if (e == null) {
			this.owner.listView.setPullLoadEnable(true);
			this.owner.weAdapter.appendData(this.topics);
			// Only an empty or null page turns loading off. A short page, such as 3 topics with a
			// pageSize of 10, leaves it on.
			if ((this.topics == null) || (this.topics.size() < 1))
				this.owner.listView.setPullLoadEnable(false);
			this.owner.updateEmptyView();
		} else {
			Utils.toast(R.string.pleaseCheckNetwork);
		}
		// This runs on both success and failure, so the pull indicator never stays stuck.
		this.owner.stopRefreshing();
	}
}
