/*
 * Reads the pointer index packed into a MotionEvent action value.
 */
package com.bridatix.wozhuzhe.photoview;

import android.view.MotionEvent;

public final class MotionEventHelper {

	/**
	 * The index of the pointer that an ACTION_POINTER_DOWN/UP action is about.
	 */
	public static int getPointerIndex(int action) {
		// Example: action 0x0105, a pointer-down for pointer 1, gives 1.
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
