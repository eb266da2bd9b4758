/*
 * Binds one friend to an avatar view. When RoundImageView asks which user was tapped, the listener
 * returns that stored user.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class AvatarClickListener implements RoundImageView.onClickUserPictureListener {
    final FriendListAdapter adapter;
    private final _User user;

    AvatarClickListener(FriendListAdapter adapter, _User user) {
        super();
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public _User onClickUserPicture(View v) {
        return user;
    }
}
