/*
 * Negative-button handler for `TopicBlockFragment`'s delete prompt: it only dismisses the dialog
 * and leaves the topic as it is.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
	final TopicBlockFragment fragment;

	CancelDeleteListener(TopicBlockFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
