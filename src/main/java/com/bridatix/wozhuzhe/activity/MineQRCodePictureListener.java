/*
 * Avatar click source for the QR-code screen; it answers with the user held by that screen, read
 * at click time.
 */
package com.bridatix.wozhuzhe.activity;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class MineQRCodePictureListener implements
		RoundImageView.onClickUserPictureListener {
	final MineMyQRCodeActivity activity;

	MineQRCodePictureListener(MineMyQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public _User onClickUserPicture(View v) {
		return activity.user;
	}
}
