/*
 * Opens the user page of a topic's owner when that owner's picture is tapped in a
 * ParticipativeUserAdapter row.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class ParticipativeOwnerPictureListener implements RoundImageView.onClickUserPictureListener {
    final ParticipativeUserAdapter owner;

    ParticipativeOwnerPictureListener(ParticipativeUserAdapter owner) {
        this.owner = owner;
    }

    @Override
    public _User onClickUserPicture(View v) {
        // The view's tag must be the row's Integer position; without it the unboxing fails, and
        // any other type fails the cast.
        int position = (int) v.getTag();

        _Topic topic = (_Topic) owner.items.get(position);

        // The owners here are the user and the people the user follows, so their page opens.
        owner.activity.showUserFragment(R.id.fragment_box, topic.getOwner(), true);
        // No user is handed back; the navigation is done here instead.
        return null;
    }
}
