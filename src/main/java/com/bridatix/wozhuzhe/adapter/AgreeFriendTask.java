/*
 * Accepts one friend request off the main thread, then updates that request's row. On success the
 * local status becomes agreed and the agree/refuse buttons give way to a status label; on failure
 * a toast shows the error message.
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

class AgreeFriendTask extends NetAsyncTask {

	final FriendRequestAdapter adapter;
	
	private final Friend friend;
	private final ViewGroup buttonGroup;
	private final TextView statusView;

	AgreeFriendTask(FriendRequestAdapter adapter, Context context, Friend friend, ViewGroup buttonGroup, TextView statusView) {
		super(context);
		this.adapter = adapter;
		this.friend = friend;
		this.buttonGroup = buttonGroup;
		this.statusView = statusView;
	}

	@Override
	protected void doInBack() throws AVException {
		// Me first, then the requester: acceptFriend tells its second argument.
		FriendService.getInstance().acceptFriend(friend.getToUserId(), friend.getFromUserId());
	}

	@Override
	protected void onPost(Exception e) {
		// Failure leaves the row untouched, so the buttons stay visible for another try.
		if (e != null) {
			Utils.toast(WZZApp.getInstance().getString(R.string.addFailed), e.getMessage());
		} else {
			// Marking the Friend "P" locally makes later getView calls for this row show the
			// agreed state without reloading anything.
			friend.setStatus("P");
			buttonGroup.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(R.string.agreed);
		}
	}

}
