/*
 * Asks FriendService to delete friend userId and then refreshes ChatActivity's friend state. On
 * failure it toasts the exception message under the same addFailed string that AddFriendTask uses.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class RejectFriendTask extends NetAsyncTask {
	final ChatActivity activity;
	private final String userId;

	RejectFriendTask(ChatActivity activity, Context ctx, String userId) {
		super(ctx);
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	protected void doInBack() throws AVException {
		FriendService.getInstance().deleteFriend(userId);
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			Utils.toast(WZZApp.getInstance().getString(R.string.addFailed), e.getMessage());
		} else {
			// Success refreshes the chat screen's view of the friendship, mirroring AddFriendTask.
			activity.refreshFriendState();
		}
	}

}
