package com.bridatix.wozhuzhe.fragment;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

/**
 * Tapping the header avatar always resolves to the current user.
 */
class ParticipativeUserPictureListener implements RoundImageView.onClickUserPictureListener {
    final ParticipativeFragment2 fragment;

    ParticipativeUserPictureListener(ParticipativeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public _User onClickUserPicture(View view) {
        return _User.getCurUser();
    }
}
