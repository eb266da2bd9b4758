/*
 * Chooses the gesture handler by platform level and attaches the listener before returning it.
 * Below Eclair it reads one pointer only; from Eclair up to Froyo it follows a multi-touch active
 * pointer; from Froyo onward it also detects pinch scaling.
 */
package com.bridatix.wozhuzhe.photoview.gesture;

import android.content.Context;
import android.os.Build;

/**
 * Factory class to handle which GestureHandler is used for equipment
 */
public final class GestureDetectorFactory {

	public static GestureHandler create(Context context, OnGestureListener l) {
		GestureHandler gestureHandler;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			gestureHandler = new BaseGestureDetector(context);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			gestureHandler = new MultiPointerGestureDetector(context);
		} else {
			gestureHandler = new ScaleDragGestureDetector(context);
		}
		gestureHandler.setListener(l);
		return gestureHandler;
	}
}
