package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

/**
 * Hands the user given at construction back to a RoundImageView avatar when that avatar is tapped.
 */
class UserPictureClickListener implements RoundImageView.onClickUserPictureListener{
	final UserListAdapter adapter;
	private final _User user;
	
	UserPictureClickListener(UserListAdapter adapter,_User user){
		this.adapter = adapter;
		this.user = user;
	}
	
	@Override
	public _User onClickUserPicture(View v) {
		return user;
	}
	
}
