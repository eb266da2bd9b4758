/*
 * Adds pinch scaling on top of multi-pointer drag and fling. Every event goes first to the
 * platform ScaleGestureDetector, which reports through ScaleListener, and then to the inherited
 * drag logic. isScaling reports whether a pinch is in progress.
 */
package com.bridatix.wozhuzhe.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
public class ScaleDragGestureDetector extends MultiPointerGestureDetector {

	protected final ScaleGestureDetector scaleDetector;

	public ScaleDragGestureDetector(Context context) {
		super(context);

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

}
