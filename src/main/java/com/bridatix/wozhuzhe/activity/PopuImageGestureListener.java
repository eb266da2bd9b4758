/*
 * Handles taps for a PopuImageViewActivity. A double tap switches the activity's imageView between
 * 1x and 2x scale through the shared zoomToggle flag, and a confirmed single tap closes the
 * activity.
 */
package com.bridatix.wozhuzhe.activity;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class PopuImageGestureListener implements GestureDetector.OnDoubleTapListener {
	final PopuImageViewActivity activity;

	PopuImageGestureListener(PopuImageViewActivity activity) {
		this.activity = activity;
	}

	// 双击时，在原始大小与两倍大小之间切换
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.v("test", "onDoubleTap");
		// The scale is chosen from zoomToggle before it is flipped: true gives 2x, false gives
		// 1x, so taps alternate.
		int scaleX = 1;
		int scaleY = 1;
		if (this.activity.zoomToggle) {
			scaleX = 2;
			scaleY = 2;
		}
		this.activity.zoomToggle = !this.activity.zoomToggle;
		System.out.println("scaleX=" + scaleX);
		System.out.println("scaleY=" + scaleY);
		this.activity.imageView.setScaleX(scaleX);
		this.activity.imageView.setScaleY(scaleY);
		// Returning false tells the GestureDetector the event was not consumed.
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.v("test", "onDoubleTapEvent");
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// onSingleTapConfirmed fires only after the detector has ruled out a double tap, so
		// zooming does not also close the view.
		this.activity.finish();
		Log.v("test", "onSingleTapConfirmed");
		return false;
	}

}
