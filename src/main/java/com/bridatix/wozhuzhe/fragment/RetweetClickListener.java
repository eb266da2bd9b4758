/*
 * Handles the retweet entry of the topic popup menu. When the fragment holds a topic, it logs the
 * content, passes the button and topic to shareTopic, and dismisses the popup.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;
import android.widget.Button;

class RetweetClickListener implements View.OnClickListener {
	final TopicFragment fragment;
	private final Button button;

	RetweetClickListener(TopicFragment fragment, Button button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		if (fragment.topic != null) {
			System.out.println("_topic==== " + fragment.topic.getContent());
			fragment.shareTopic(button, fragment.topic);
			fragment.popupWindow.dismiss();
		}
	}
}
