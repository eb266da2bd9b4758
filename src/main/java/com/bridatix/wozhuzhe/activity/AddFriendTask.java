/*
 * Accepts a friend request from userId and then updates the chat screen. doInBack asks
 * FriendService to accept it for the activity's current user. onPost either toasts the error
 * message or calls refreshFriendState on the owning ChatActivity.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class AddFriendTask extends NetAsyncTask {
	final ChatActivity activity;
	private final String userId;

	AddFriendTask(ChatActivity activity, Context ctx, String userId) {
		super(ctx);
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	protected void doInBack() throws AVException {
		// The current user's object id is read from the activity at run time, so
		// activity.currentUser must be set before the task is executed.
		FriendService.getInstance().acceptFriend(activity.currentUser.getObjectId(),
				userId);
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			Utils.toast(WZZApp.getInstance().getString(R.string.addFailed), e.getMessage());
		} else {
			activity.refreshFriendState();
		}
	}

}
