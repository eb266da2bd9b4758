/*
 * Supplies a fixed user to a RoundImageView when its picture is clicked.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class UserPictureListener implements RoundImageView.onClickUserPictureListener {
    final TopicFragment detailFragment;
    private final _User user;

    UserPictureListener(TopicFragment detailFragment, _User user) {
        this.detailFragment = detailFragment;
        // Captured at construction, unlike OwnerPictureListener, which reads the topic owner at
        // click time.
        this.user = user;
    }

    @Override
    public _User onClickUserPicture(View v) {
        return user;
    }
}
