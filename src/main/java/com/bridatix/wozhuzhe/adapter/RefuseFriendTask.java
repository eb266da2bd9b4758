/*
 * Refuses one friend request off the main thread by deleting the friend link with the requester's
 * id, then updates the row. Success marks the Friend "N" and swaps the buttons for the refused
 * label; failure shows a toast.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class RefuseFriendTask extends NetAsyncTask {

	final FriendRequestAdapter adapter;
	
	private final Friend friend;
	private final ViewGroup buttonGroup;
	private final TextView statusView;

	RefuseFriendTask(FriendRequestAdapter adapter, Context context, Friend friend, ViewGroup buttonGroup, TextView statusView) {
		super(context);
		this.adapter = adapter;
		this.friend = friend;
		this.buttonGroup = buttonGroup;
		this.statusView = statusView;
	}

	@Override
	protected void doInBack() throws AVException {
		FriendService.getInstance().deleteFriend(friend.getFromUserId());
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			// The failure toast reuses the add-failed text, and the buttons stay so the user can
			// try again.
			Utils.toast(WZZApp.getInstance().getString(R.string.addFailed), e.getMessage());
		} else {
			friend.setStatus("N");
			buttonGroup.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(R.string.refused);
		}
	}

}
