/*
 * Avatar click source for the profile screen; it answers with the currently logged-in user, looked
 * up at click time.
 */
package com.bridatix.wozhuzhe.activity;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class MineInfoPictureClickListener implements
		RoundImageView.onClickUserPictureListener {
	final MineInfoActivity activity;

	MineInfoPictureClickListener(MineInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public _User onClickUserPicture(View v) {
		return _User.getCurUser();
	}
}
