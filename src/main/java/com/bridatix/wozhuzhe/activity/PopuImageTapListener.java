/*
 * Closes the PopuImgViewActivity when the PhotoViewAttacher reports a tap on the view; the tap
 * coordinates are not used.
 */
package com.bridatix.wozhuzhe.activity;

import android.view.View;

import com.bridatix.wozhuzhe.photoview.PhotoViewAttacher;

class PopuImageTapListener implements PhotoViewAttacher.PhotoViewTapListener {
	final PopuImgViewActivity activity;

	PopuImageTapListener(PopuImgViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		this.activity.finish();
	}

}
