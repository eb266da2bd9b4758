/*
 * Answers an avatar tap on a comment row with that comment's author, captured when the row is
 * bound.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class UserPictureClickListener implements RoundImageView.onClickUserPictureListener {

	final CommentAdapter adapter;

	private final _User user;

	UserPictureClickListener(CommentAdapter adapter, _User user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public _User onClickUserPicture(View view) {
		return user;
	}
}
