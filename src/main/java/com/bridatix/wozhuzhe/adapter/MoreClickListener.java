/*
 * Handles the "more" button on the last comment row. It calls the adapter's CommentMoreListener
 * and hides the button, and does nothing when no listener is set.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;
import android.widget.LinearLayout;

class MoreClickListener implements View.OnClickListener {

	final CommentAdapter adapter;
	private final LinearLayout moreView;
	
	MoreClickListener(CommentAdapter adapter, LinearLayout moreView){
		this.adapter = adapter;
		this.moreView = moreView;
	}
	
	@Override
	public void onClick(View v) {

		if (adapter.moreListener != null) {
			adapter.moreListener.onMoreClick();
			moreView.setVisibility(View.GONE);
		}
	}
}
