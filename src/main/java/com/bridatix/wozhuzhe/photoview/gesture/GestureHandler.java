package com.bridatix.wozhuzhe.photoview.gesture;

import android.view.MotionEvent;

/**
 * Generic specification for methods to handle on touch event
 */
public interface GestureHandler {

	/**
	 * Must be called before onTouchEvent, since the detectors call the listener without a null
	 * check.
	 */
	void setListener(OnGestureListener listener);

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

}
