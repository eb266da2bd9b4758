/*
 * Answers the header avatar's picture-click callback with the owner adapter's package-visible user
 * field, read at click time.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class ProfilePictureListener implements RoundImageView.onClickUserPictureListener {

    final UserParticipativeAdapter owner;

    ProfilePictureListener(UserParticipativeAdapter owner) {

        this.owner = owner;
    }

    @Override
    public _User onClickUserPicture(View v) {
        return owner.user;
    }
}
