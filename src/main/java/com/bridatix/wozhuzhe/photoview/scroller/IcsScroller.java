/*
 * Uses the OverScroller variant for API 14 and later; computeScrollOffset calls the scroller
 * directly and skips the parent's pendingFinish step.
 */
package com.bridatix.wozhuzhe.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class IcsScroller extends OverScrollerWrapper {

	public IcsScroller(Context context) {
		super(context);
	}

	@Override
	public boolean computeScrollOffset() {
		return scroller.computeScrollOffset();
	}

}
