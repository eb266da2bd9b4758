/*
 * Answers a round avatar's picture-click callback with the user of the comment this listener was
 * built for; the owner adapter reference is only stored.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class OwnerCommentPictureListener implements RoundImageView.onClickUserPictureListener {

    private final _Comment comment;
    final UserParticipativeAdapter owner;

    OwnerCommentPictureListener(UserParticipativeAdapter owner, _Comment comment) {

        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public _User onClickUserPicture(View v) {
        // The comment's user is read at click time, not captured at construction.
        return comment.getUser();
    }
}
