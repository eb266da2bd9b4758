/*
 * Holds one row position and, on each click, reads FriendListAdapter's clickListener at that
 * moment. A listener set after the row was bound therefore still gets the tap, with the clicked
 * view and that position.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

/**
 * Forwards taps on a friend row's right area with the adapter position, which includes the header
 * offset of one.
 */
class FriendItemClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    private final int position;

    FriendItemClickListener(FriendListAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until setOnFriendClickListener has been called.
        if (adapter.clickListener != null)
            adapter.clickListener.onFriendDeleteClick(v, position);
    }
}
