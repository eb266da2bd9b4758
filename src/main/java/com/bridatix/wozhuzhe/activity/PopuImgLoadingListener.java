/*
 * Extends SimpleImageLoadingListener without overriding any callback, so every loading event is
 * ignored; it only keeps the viewer activity passed in.
 */
package com.bridatix.wozhuzhe.activity;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loading listener of the image viewer. The viewer needs nothing of the load steps: the zoom
 * follows the new image by itself, and the file to save comes from the display call.
 */
class PopuImgLoadingListener extends SimpleImageLoadingListener {
	final PopuImgViewActivity activity;

	PopuImgLoadingListener(PopuImgViewActivity activity) {
		this.activity = activity;
	}
}
