/*
 * Extends the inherited drag and fling tracking to multi-touch by following one active pointer id.
 * Each event first updates that id and its current index, so getX and getY read the right finger,
 * and then passes to the base logic. When the active finger lifts, another finger takes over and
 * the last position moves to it, so the next drag delta does not jump.
 */
package com.bridatix.wozhuzhe.photoview.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.bridatix.wozhuzhe.photoview.MotionEventHelper;

@TargetApi(5)
public class MultiPointerGestureDetector extends BaseGestureDetector {

	private static final int INVALID_POINTER_ID = -1;

	private int activePointerId = INVALID_POINTER_ID;
	private int activePointerIndex = 0;

	public MultiPointerGestureDetector(Context context) {
		super(context);
	}

	@Override
	float getX(MotionEvent e) {
		// If reading at the stored index throws, for example after findPointerIndex found nothing,
		// the primary pointer's coordinate is used instead.
		try {
			return e.getX(activePointerIndex);
		} catch (Exception ex) {
			return e.getX();
		}
	}

	@Override
	float getY(MotionEvent e) {
		try {
			return e.getY(activePointerIndex);
		} catch (Exception ex) {
			return e.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventHelper
					.getPointerIndex(ev.getAction());
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = ev.getPointerId(newPointerIndex);
				lastX = ev.getX(newPointerIndex);
				lastY = ev.getY(newPointerIndex);
			}
			break;
		}
		// Pointer indices shift as fingers come and go, so the index is looked up again on every
		// event; with no active pointer, pointer id 0 is used.
		activePointerIndex = ev
				.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId
						: 0);
		return super.onTouchEvent(ev);
	}
}
