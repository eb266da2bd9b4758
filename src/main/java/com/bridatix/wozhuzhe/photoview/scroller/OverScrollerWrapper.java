/*
 * Implements ScrollerBase with OverScroller, so flings can travel past their bounds by the given
 * overscroll distances. Position, finish state and forced stops are read from that scroller.
 */
package com.bridatix.wozhuzhe.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerWrapper extends ScrollerBase {

	protected final OverScroller scroller;
	private boolean pendingFinish = false;

	public OverScrollerWrapper(Context context) {
		scroller = new OverScroller(context);
	}

	@Override
	public boolean computeScrollOffset() {
		// When pendingFinish is set, one animation step is computed and discarded before the step
		// whose result is returned.
		if (pendingFinish) {
			scroller.computeScrollOffset();
			pendingFinish = false;
		}

		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		// overX and overY give how far the fling may pass each bound before OverScroller springs
		// back.
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY, overX, overY);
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
