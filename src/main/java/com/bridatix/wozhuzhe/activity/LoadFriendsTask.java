/*
 * Loads the friend list for FriendsActivity. doInBack downloads friends changed since
 * FriendService's last update time, reads the local list and drops the current user from it.
 * onPost toasts on failure, or marks the task loaded and lets onSucceed pass the list to
 * showFriends and toggle the empty image.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.SimpleNetTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.List;

/**
 * 加载好友列表
 *
 */
class LoadFriendsTask extends SimpleNetTask {
	List friends;
	final FriendsActivity activity;
	boolean loaded = false;

	LoadFriendsTask(FriendsActivity activity, Context ctx,boolean cancel) {
		super(ctx,cancel);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws AVException {
		FriendService
				.getInstance()
				.downloadAllFriends(
						FriendService.getInstance().getLastUpdatedTime());
		friends = FriendService.getInstance().getLocalFriends();
		// Removing the current user keeps them out of their own friend list; the contains check
		// skips the remove when they are absent.
		if (friends != null && friends.contains(_User.getCurUser())) {
			friends.remove(_User.getCurUser());
		}
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			e.printStackTrace();
			Utils.toast(ctx, R.string.nofriends);
		}else{
			// loaded is set only on this success path, so it reaches showFriends as true only when
			// the fetch worked.
			loaded=true;
			onSucceed();
		}
	}

	@Override
	public void onSucceed() {
		activity.showFriends(loaded, friends);
		// The empty image is shown when the adapter holds exactly one entry, not zero.
		if (activity.friendAdapter.getCount() == 1) {
			activity.emptyImage.setVisibility(View.VISIBLE);
		} else {
			activity.emptyImage.setVisibility(View.GONE);
		}
	}
}
