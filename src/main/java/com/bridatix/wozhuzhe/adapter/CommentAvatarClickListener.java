/*
 * Tells RoundImageView which user an avatar stands for by returning the author of the stored
 * comment. The author is read at tap time, not when the listener is made.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.view.RoundImageView;

class CommentAvatarClickListener implements RoundImageView.onClickUserPictureListener {
    final TopicCommentAdapter adapter;
    private final _Comment comment;

    CommentAvatarClickListener(TopicCommentAdapter adapter, _Comment comment) {
        super();
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public _User onClickUserPicture(View v) {
        return comment.getUser();
    }
}
