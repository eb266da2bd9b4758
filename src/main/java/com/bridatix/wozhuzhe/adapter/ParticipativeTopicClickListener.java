/*
 * Opens the topic of the tapped row in R.id.fragment_box of the adapter's activity.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Topic;

class ParticipativeTopicClickListener implements View.OnClickListener {
    final ParticipativeUserAdapter owner;

    ParticipativeTopicClickListener(ParticipativeUserAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer position set by ParticipativeUserAdapter, and the topic is
        // looked up at click time.
        int position = (int) v.getTag();

        _Topic topic = (_Topic) owner.items.get(position);

        owner.activity.showTopicFragment(R.id.fragment_box, topic, true);

    }
}
