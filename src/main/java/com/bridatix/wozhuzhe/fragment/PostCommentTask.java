/*
 * Posts a comment on the fragment's topic through CommentService, passing replyTo to addComment.
 * On success onPost puts the new comment at the top of the comment list. It then updates the
 * comment count label from TopicManager's copy of the topic.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class PostCommentTask extends NetAsyncTask {
    final TopicFragment detailFragment;
    private final String replyTo;
    private final CharSequence commentContent;
    /**
     * Set by doInBack. onPost reads it only when no exception was thrown.
     */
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
        // No UI changes here; the returned comment is kept for onPost.
        comment = CommentService.getInstance().addComment(detailFragment.topic, replyTo, commentContent);
    }

    @Override
    protected void onPost(Exception e) {
        // A stopped fragment or a null ctx skips all view updates, even after a successful post.
        if (detailFragment.stopped || ctx == null) return;
        if(e == null) {
            // Inserted at index 0 of the shown list, so the new comment shows first and the pages
            // already shown stay; the count is read from the cached topic that addComment raised.
            detailFragment.commentAdapter.getList().add(0, comment);
            detailFragment.commentAdapter.notifyDataSetChanged();
            ((TextView) detailFragment.getView().findViewById(R.id.topic_detail_comment_cnt)).setText("" + TopicManager.getInstance().getTopic(detailFragment.topic.getObjectId()).getCommentCount());
        }
        else
            e.printStackTrace();
    }
}
