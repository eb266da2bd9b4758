/*
 * Restores full window opacity whenever a popup closes, undoing the 0.4 dimming set by
 * showCommentMenu.
 */
package com.bridatix.wozhuzhe.fragment;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final TopicFragment fragment;

	PopupDismissListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.setWindowAlpha(1.0f);
	}
}
