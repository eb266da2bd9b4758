/*
 * Reloads the first page of `ParticipativeFragment`'s list. doInBack first calls getUserComments
 * with the time that findLatestCommentTimeByUser returns for the user, then reads pageSize valid
 * comments from offset 0. Unless the fragment is paused, onPost replaces the adapter data and sets
 * loadedCount to the page length.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class LoadParticipativeTask extends NetAsyncTask {
	final ParticipativeFragment owner;
	List items = null;

	LoadParticipativeTask(ParticipativeFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void doInBack() throws AVException {
		CommentService.getInstance().getUserComments(this.owner.user.getObjectId(), 
				CommentService.getInstance().findLatestCommentTimeByUser(this.owner.user.getObjectId()), 
				0, 200, true);
		items = CommentService.getInstance().getValidComments(owner.user.getObjectId(), null, 0, owner.pageSize);
	}

	@Override
	protected void onPost(Exception e) {
		if(!owner.paused){
			if (e == null) {
				owner.listView.setPullLoadEnable(true);
				// An empty or failed result leaves the previous rows and loadedCount in place, and
				// load-more is then turned off.
				if (items != null && items.size() > 0) {
					owner.loadedCount=items.size();
					owner.adapter.replaceData(items);
				}
			}
			if (items == null || items.size() < owner.pageSize) {
				owner.listView.setPullLoadEnable(false);
			}
			owner.showEmpty(owner.adapter.getList().isEmpty());
			owner.stopLoading();
		}
	}
}
