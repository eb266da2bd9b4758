/*
 * Supplies the topic owner to a RoundImageView when its picture is clicked.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class OwnerPictureListener implements RoundImageView.onClickUserPictureListener {
    final TopicFragment detailFragment;

    OwnerPictureListener(TopicFragment detailFragment) {
        this.detailFragment=detailFragment;
    }

    @Override
    public _User onClickUserPicture(View v) {
        // Read at click time, so it follows whichever topic the fragment holds then.
        return detailFragment.topic.getOwner();
    }
}
