/*
 * Turns single-pointer touch events into drag deltas and fling velocities for the listener. A down
 * event records the start point and obtains a VelocityTracker. Moves are ignored until the finger
 * passes the touch slop; after that, each move reports its delta and becomes the new reference
 * point. An up event after a drag reports a fling if either axis reaches the minimum velocity, and
 * up or cancel recycles the tracker.
 */
package com.bridatix.wozhuzhe.photoview.gesture;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Detects drag and fling gestures from {@link android.view.MotionEvent}s
 */
public class BaseGestureDetector implements GestureHandler {

	/**
	 * Must be set before any drag move arrives, because moves and flings call it without a null
	 * check.
	 */
	protected OnGestureListener listener;

	@Override
	public void setListener(OnGestureListener listener) {
		this.listener = listener;
	}

	final float minFlingVelocity;
	final float touchSlop;
	/**
	 * Holds the last point passed to onDrag, or the down point until a drag starts; subclasses
	 * reset it when the active pointer changes.
	 */
	float lastY;
	float lastX;
	private boolean isDragging;
	private VelocityTracker velocityTracker;

	public BaseGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	float getX(MotionEvent e) {
		return e.getX();
	}

	float getY(MotionEvent e) {
		return e.getY();
	}

	@Override
	public boolean isScaling() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker) {
				velocityTracker.addMovement(ev);
			} else {
				Log.i("CupcakeGestureDetector", "Velocity tracker is null");
			}

			lastX = getX(ev);
			lastY = getY(ev);
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			final float x = getX(ev);
			final float y = getY(ev);
			final float dx = x - lastX;
			final float dy = y - lastY;

			// Until a drag starts, lastX and lastY stay at the down point, so the distance is
			// measured from there. With a slop of 8, a move of (6, 8) is 10 away, so it starts the
			// drag and the first onDrag gets the whole (6, 8).
			if (!isDragging) {
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				isDragging = FloatMath
						.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (isDragging) {
				listener.onDrag(dx, dy);
				lastX = x;
				lastY = y;

				if (null != velocityTracker) {
					velocityTracker.addMovement(ev);
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isDragging) {
				if (null != velocityTracker) {
					lastX = getX(ev);
					lastY = getY(ev);

					velocityTracker.addMovement(ev);
					// A unit of 1000 gives pixels per second, the same unit as the scaled minimum
					// fling velocity.
					velocityTracker.computeCurrentVelocity(1000);

					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
							.getYVelocity();

					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
						listener.onFling(lastX, lastY, -vX, -vY);
					}
				}
			}

			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}

		// Returns true for every action, including ones no case handles.
		return true;
	}

}
