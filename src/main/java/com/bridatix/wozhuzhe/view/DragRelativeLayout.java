/*
 * RelativeLayout that follows the finger by adding each move's delta to its translation.
 */
package com.bridatix.wozhuzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可以用手指拖动位置的RelativeLayout。
 */
public class DragRelativeLayout extends RelativeLayout {
	private float lastX, lastY;

	public DragRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Raw screen coordinates are used because view-local ones move with the translated
			// view and would feed back into the delta.
			setTranslationX(getTranslationX() + event.getRawX() - lastX);
			setTranslationY(getTranslationY() + event.getRawY() - lastY);
		}
		// Updated on every event, including ACTION_DOWN, so the first move is measured from the
		// touch point.
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}
}
