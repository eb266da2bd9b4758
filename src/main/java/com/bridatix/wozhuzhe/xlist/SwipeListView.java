/*
 * A ListView that passes every touch to a RowSwiper before its own handling. Rows swipe left to
 * reveal an area past their right edge, and plain taps go to the ClickItemListener.
 * setMaxNoSwipePosition keeps rows up to that position from swiping.
 */
package com.bridatix.wozhuzhe.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows reveal a right-side area (getRightViewWidth wide, from the layout's
 * right_width) when swiped left. A plain tap on a row is also reported to the ClickItemListener.
 */
public class SwipeListView extends ListView {

	public interface ClickItemListener {
		void clickItem(View v, int position);
	}

	private final RowSwiper swiper;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		swiper = new RowSwiper(this, attrs);
	}

	public int getRightViewWidth() {
		return swiper.rightViewWidth;
	}

	public void setMaxNoSwipePosition(int position) {
		swiper.maxNoSwipePosition = position;
	}

	public void setClickItemListener(ClickItemListener listener) {
		swiper.clickItemListener = listener;
	}

	/**
	 * Rows are rebound to other items when the data changes, so an open row is closed first.
	 */
	@Override
	protected void handleDataChanged() {
		swiper.hiddenRightItemView();
		super.handleDataChanged();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int taken = swiper.onTouch(ev);
		// When a swipe begins, the ListView is sent a cancel so it drops its press and scroll
		// tracking. It then sees nothing more of the gesture.
		if (taken == RowSwiper.TAKE_AND_CANCEL) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		// Events the swiper takes are reported as handled without ever reaching the ListView.
		return taken != RowSwiper.PASS || super.dispatchTouchEvent(ev);
	}
}
