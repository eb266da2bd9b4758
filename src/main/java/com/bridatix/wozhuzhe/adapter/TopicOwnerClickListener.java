/*
 * Returns a fixed topic's owner as the user behind a clicked round avatar, so the avatar opens
 * that topic owner.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class TopicOwnerClickListener implements RoundImageView.onClickUserPictureListener{
	private final _Topic topic;
	public TopicOwnerClickListener(_Topic topic) {
		super();
		this.topic = topic;
	}
	@Override
	public _User onClickUserPicture(View v) {
		return topic.getOwner();
	}
}
