package com.bridatix.wozhuzhe.fragment;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

/**
 * Posts a comment, optionally as a reply, and puts it at the head of the fragment's comment list.
 */
class PostCommentTask extends NetAsyncTask {
    final TopicFragment detailFragment;
    private final String replyTo;
    private final CharSequence commentContent;
    private _Comment comment = null;

    PostCommentTask(TopicFragment detailFragment, Context ctx, String replyTo, CharSequence commentContent)
    {
        super(ctx);
        this.detailFragment=detailFragment;
        this.replyTo = replyTo;
        this.commentContent = commentContent;
    }

    @Override
    protected void doInBack() throws AVException {
        comment = CommentService.getInstance().addComment(detailFragment.topic, replyTo, commentContent);
    }

    @Override
    protected void onPost(Exception e) {
        if (detailFragment.destroyed || ctx == null) return;
        if(e == null) {
            // Inserted at index 0 so the new comment shows first. It is then redrawn with refresh
            // false, as LoadCommentsTask uses for a first page.
            detailFragment.comments.add(0, comment);
            detailFragment.refreshComments(false);
        }
        else
            e.printStackTrace();
    }
}
