/*
 * Handles the collect entry of the topic popup menu. When the fragment holds a topic, it logs the
 * topic content, asks the fragment to toggle collection for this button, and closes the popup.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;
import android.widget.Button;

class CollectClickListener implements View.OnClickListener {
	final TopicFragment fragment;
	private final Button button;

	CollectClickListener(TopicFragment fragment, Button button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		if (fragment.topic != null) {
			System.out.println("_topic==== " + fragment.topic.getContent());
			fragment.toggleCollect(button, fragment.topic);
			fragment.popupWindow.dismiss();
		}
	}
}
