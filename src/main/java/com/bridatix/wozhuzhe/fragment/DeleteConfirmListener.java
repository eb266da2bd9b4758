/*
 * Positive-button handler for the delete prompt. It disables the action view again, because
 * confirmDelete re-enabled it before showing the dialog, and starts the deletion through
 * `TopicBlockFragment.delete`, whose task re-enables the view when done.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.bridatix.wozhuzhe.entity._Topic;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final TopicBlockFragment fragment;

	private final View view;
	private final _Topic topic;

	DeleteConfirmListener(TopicBlockFragment fragment, View view, _Topic topic) {
		this.fragment = fragment;
		this.view = view;
		this.topic = topic;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.view.setEnabled(false);
		this.fragment.delete(this.view, this.topic);
		dialog.dismiss();
	}
}
