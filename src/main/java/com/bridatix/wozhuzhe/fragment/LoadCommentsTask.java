/*
 * Fetches a page of the topic's comments through CommentService and stores it in the fragment's
 * commentList field. onPost then calls refreshCommentList. The refresh flag sets the offset: true
 * skips the comments already in commentAdapter, and false starts from the first.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class LoadCommentsTask extends NetAsyncTask {
    final TopicFragment detailFragment;
    private final boolean refresh;

    LoadCommentsTask(TopicFragment detailFragment, Context ctx, boolean refresh) {
        super(ctx);
        this.detailFragment=detailFragment;
        this.refresh = refresh;
    }

    @Override
    protected void doInBack() throws AVException {
        // Example: with 20 comments shown and refresh true, skip is 20, so the next
        // commentPageSize comments after them are read.
        int skip = refresh ? detailFragment.commentAdapter.getCount() : 0;
        detailFragment.commentList = CommentService.getInstance().getTopicCommentsConverted(detailFragment.topic.getObjectId(), null, "C", skip, detailFragment.commentPageSize);
    }

    @Override
    protected void onPost(Exception e) {
        // e is not checked. Only a stopped fragment or a null ctx prevents the update.
        if (detailFragment.stopped || ctx == null) return;
        // refreshCommentList receives the same flag used to pick skip.
        detailFragment.refreshCommentList(refresh);
    }
}
