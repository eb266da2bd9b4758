/*
 * Gives any view a pressed look by halving its alpha while a finger is down and restoring it on
 * release or cancel.
 */
package com.bridatix.wozhuzhe.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按钮按下时变暗，松开时恢复
 */
public class MyButtonOnTouch {

	public static void setButtonFocusChanged(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Move events leave alpha as it is, so the view stays dimmed while the finger
				// slides.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1f);
				}
				// false keeps the click listener working.
				return false;
			}
		});
	}
}
