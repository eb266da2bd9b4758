/*
 * Avatar click handler for the participation tab; it shows the user fragment inside
 * R.id.fragment_box of the hosting activity, which must be a WZZFragActivity or the cast fails.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

/**
 * Tapping the header avatar opens the current user's own page; no card is opened.
 */
class ParticipativeUserPictureListener implements RoundImageView.onClickUserPictureListener {
    final ParticipativeTabFragment fragment;

    ParticipativeUserPictureListener(ParticipativeTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public _User onClickUserPicture(View view) {
        ((WZZFragActivity) fragment.getActivity()).showUserFragment(R.id.fragment_box, _User.getCurUser(), true);
        return null;
    }
}
