/*
 * When a participation row is tapped, opens the topic tied to it in R.id.fragment_box of the
 * adapter's activity.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Topic;

class ParticipativeMeClickListener implements View.OnClickListener {
    final ParticipativeMeAdapter owner;

    /**
     * Captured when the row is bound; may be null.
     */
    private final _Topic topic;

    ParticipativeMeClickListener(ParticipativeMeAdapter owner, _Topic topic) {
        this.owner = owner;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // A topic that neither this phone nor the server has (null) has no page to open.
        if (topic != null)
            owner.activity.showTopicFragment(R.id.fragment_box, topic, true);
    }
}
