/*
 * Closes the fragment's current popup when clicked; the comment menu uses it for its report entry.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
	final TopicFragment fragment;

	DismissPopupClickListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popupWindow.dismiss();
	}
}
