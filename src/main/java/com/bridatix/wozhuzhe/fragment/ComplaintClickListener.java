/*
 * Handles the complaint entry of the topic popup menu. When a topic is present, it logs its
 * content, starts a background report keyed by the topic's object id, and then dismisses the
 * popup.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;

import com.bridatix.wozhuzhe.avobject.Complaint;

class ComplaintClickListener implements View.OnClickListener {
	final TopicFragment fragment;

	ComplaintClickListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.topic != null) {
			System.out.println("_topic==== " + fragment.topic.getContent());
			Complaint.reportInBackground(fragment.activity,
					fragment.topic.getObjectId());
			fragment.popupWindow.dismiss();
		}

	}
}
