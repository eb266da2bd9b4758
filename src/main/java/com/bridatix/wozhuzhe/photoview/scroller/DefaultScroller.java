/*
 * Implements ScrollerBase with the platform Scroller, which has no overscroll; every call passes
 * straight through.
 */
package com.bridatix.wozhuzhe.photoview.scroller;

import android.content.Context;
import android.widget.Scroller;

public class DefaultScroller extends ScrollerBase {

	private final Scroller scroller;

	public DefaultScroller(Context context) {
		scroller = new Scroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		// overX and overY are dropped because Scroller.fling takes no overscroll range, so a fling
		// stops at the min and max bounds.
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY);
	}

	@Override
	public void forceFinished(boolean finished) {
		scroller.forceFinished(finished);
	}

	@Override
	public boolean isFinished() {
		return scroller.isFinished();
	}

	@Override
	public int getCurrX() {
		return scroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return scroller.getCurrY();
	}
}
