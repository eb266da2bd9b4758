/*
 * Restores full window opacity when the image-select popup closes, undoing the dimming applied
 * when it opened.
 */
package com.bridatix.wozhuzhe.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ImageSelectActivity activity;

	PopupDismissListener(ImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().setAttributes(lp);
	}
}
