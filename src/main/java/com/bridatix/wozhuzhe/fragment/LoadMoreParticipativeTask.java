/*
 * Loads the next page of the user's valid comments into `ParticipativeFragment`. doInBack waits
 * while `CommentService` is syncing, polling every 100 ms unless the fragment pauses, then reads
 * pageSize comments from offset loadedCount. onPost does nothing while the fragment is paused.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class LoadMoreParticipativeTask extends NetAsyncTask {
	final ParticipativeFragment owner;
	List items = null;

	LoadMoreParticipativeTask(ParticipativeFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void doInBack() throws AVException, InterruptedException {
		while (CommentService.getInstance().syncing == true) {
			Thread.sleep(100);
			if (owner.paused) 
				break ;
		}
		items = CommentService.getInstance().getValidComments(owner.user.getObjectId(), null, owner.loadedCount, owner.pageSize);
				
	}

	@Override
	protected void onPost(Exception e) {
		if(!owner.paused){
			if (e == null) {
				owner.listView.setPullLoadEnable(true);
				if (items != null && items.size() > 0) {
					owner.loadedCount+=items.size();
					owner.adapter.appendData(items);
				}
			}
			owner.showEmpty(owner.adapter.getList().isEmpty());
			// With pageSize 10, a page of 4 items adds 4 to loadedCount and turns load-more off. A
			// failure leaves items null and also turns it off.
			if (items == null || items.size() < owner.pageSize) {
				owner.listView.setPullLoadEnable(false);
			}
			owner.stopLoading();
		}
	}
}
