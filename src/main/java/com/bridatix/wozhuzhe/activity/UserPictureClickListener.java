/*
 * Ties one group member to a round avatar view. When the picture is clicked, the view asks this
 * listener and gets back the user given at construction. The activity reference is stored but not
 * read here.
 */
package com.bridatix.wozhuzhe.activity;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class UserPictureClickListener implements RoundImageView.onClickUserPictureListener {

    final GroupSettingActivity activity;
	private final _User user;

	UserPictureClickListener(GroupSettingActivity activity, _User user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public _User onClickUserPicture(View view) {
		return this.user;
	}
}
