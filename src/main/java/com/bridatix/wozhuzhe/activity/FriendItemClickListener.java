/*
 * Item-click handler for the friends swipe list that holds a FriendsActivity reference; clickItem
 * has an empty body, so tapping an item produces no action.
 */
package com.bridatix.wozhuzhe.activity;

import android.view.View;

import com.bridatix.wozhuzhe.xlist.SwipeListView;

class FriendItemClickListener implements SwipeListView.ClickItemListener {
	final FriendsActivity activity;

	FriendItemClickListener(FriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void clickItem(View v, int pos) {
	}
}
