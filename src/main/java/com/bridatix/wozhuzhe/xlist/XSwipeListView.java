/*
 * An XListView that passes every touch to a RowSwiper before its own handling, so pull-to-refresh
 * and load-more work alongside rows swiped left to reveal an area past their right edge. Events
 * the swiper takes never reach XListView.onTouchEvent, so a horizontal swipe cannot pull the
 * header.
 */
package com.bridatix.wozhuzhe.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An XListView whose rows reveal a right-side area (getRightViewWidth wide) when swiped left.
 * setSwipleViewId names the view inside a row that slides; without it the row slides.
 */
public class XSwipeListView extends XListView {

	private final RowSwiper swiper;

	public XSwipeListView(Context context) {
		this(context, null);
	}

	public XSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		swiper = new RowSwiper(this, attrs);
	}

	public int getRightViewWidth() {
		return swiper.rightViewWidth;
	}

	public void setRightViewWidth(int width) {
		// Changing the width only changes what getRightViewWidth reports.
		swiper.rightViewWidth = width;
	}

	public void setSwipleViewId(int id) {
		swiper.swipeViewId = id;
	}

	public void hiddenRightItemView() {
		swiper.hiddenRightItemView();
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
		// When a swipe begins, the list is sent a cancel so it drops its press, scroll and header
		// tracking.
		if (taken == RowSwiper.TAKE_AND_CANCEL) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return taken != RowSwiper.PASS || super.dispatchTouchEvent(ev);
	}
}
