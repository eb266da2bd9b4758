/*
 * Works on the thread that creates it. For any message it receives, it ignores the message
 * content, closes the activity's progress dialog, and then draws the image grid and the folder
 * popup.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 关闭进度框并刷新界面
 */
class ImageSelectHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		activity.displayImages();
		activity.initFolderPopup();
	}

	final ImageSelectActivity activity;

	ImageSelectHandler(ImageSelectActivity activity) {
	    super();
	    this.activity = activity;
    }
}
