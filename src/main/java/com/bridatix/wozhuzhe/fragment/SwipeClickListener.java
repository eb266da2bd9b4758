/*
 * Receives SwipeListView item clicks for ConversationListFragment and ignores them.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;

import com.bridatix.wozhuzhe.xlist.SwipeListView;

class SwipeClickListener implements SwipeListView.ClickItemListener {
    final ConversationListFragment fragment;

    /**
     * The fragment reference is stored, but clickItem never uses it.
     */
    SwipeClickListener(ConversationListFragment conversationListFragment) {
        fragment = conversationListFragment;
    }

    /**
     * Does nothing. Swiped-row removal goes through the fragment's onConversationDeleteClick.
     */
    @Override
    public void clickItem(View v, int position) {
    }
}
