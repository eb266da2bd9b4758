/*
 * These callbacks let a gesture detector report drag deltas, pinch scale steps and fling starts.
 */
package com.bridatix.wozhuzhe.photoview.gesture;

public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onScale(float scaleFactor, float focusX, float focusY);

	void onFling(float startX, float startY, float velocityX, float velocityY);

}
