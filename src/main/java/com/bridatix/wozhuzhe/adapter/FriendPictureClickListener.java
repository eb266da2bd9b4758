/*
 * Answers an avatar tap in a friend request row with the requester, converted to a user entity on
 * each call.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class FriendPictureClickListener implements RoundImageView.onClickUserPictureListener {

	final FriendRequestAdapter adapter;
	
	private final Friend friend;
	
	FriendPictureClickListener(FriendRequestAdapter adapter, Friend friend){
		this.adapter = adapter;
		this.friend = friend;
	}
	
	@Override
	public _User onClickUserPicture(View view) {
		return friend.getFromUser().toEntity();
	}

}
