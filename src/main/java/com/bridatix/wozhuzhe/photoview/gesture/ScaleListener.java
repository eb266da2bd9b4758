/*
 * Passes the platform scale callbacks on to the listener of the owning detector, reporting each
 * scale step with its focus point.
 */
package com.bridatix.wozhuzhe.photoview.gesture;

import android.view.ScaleGestureDetector;

class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	final ScaleDragGestureDetector gestureDetector;

	ScaleListener(ScaleDragGestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();
		// NaN or infinite factors are not reported; returning false tells the platform detector
		// the step was not handled, so the movement keeps accumulating into the next step.
		if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
			return false;
		gestureDetector.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets every pinch begin scaling.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
