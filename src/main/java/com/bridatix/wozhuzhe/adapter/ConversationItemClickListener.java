/*
 * Forwards a click on a conversation row's right pane to the adapter's ItemClickListener, passing
 * the row position captured at bind time. While no listener is set, the click is ignored.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

class ConversationItemClickListener implements View.OnClickListener {
    final ConversationAdapter owner;

    private final int position;

    ConversationItemClickListener(ConversationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickListener != null) {
            owner.clickListener.onConversationDeleteClick(v, position);
        }

    }
}
