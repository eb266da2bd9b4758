/*
 * Avatar click handler for the profile tab that just returns the current user to the image view,
 * looked up anew on every click.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class MineUserPictureListener implements RoundImageView.onClickUserPictureListener {
    final MineFragment mineFragment;

    MineUserPictureListener(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public _User onClickUserPicture(View view) {
        return _User.getCurUser();
    }
}
