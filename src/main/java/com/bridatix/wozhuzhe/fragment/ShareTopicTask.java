/*
 * Follows the same flow as RetweetTopicTask but for TopicFragment. It starts
 * TurnRecentFriendActivity with the topic id, and onPost re-enables topicView whether or not
 * anything was started.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.view.View;

import com.bridatix.wozhuzhe.activity.TurnRecentFriendActivity;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class ShareTopicTask extends NetAsyncTask{
    final TopicFragment detailFragment;
    private final _Topic topic;
    /**
     * The view whose enabled state is restored in onPost.
     */
    private final View topicView;

    ShareTopicTask(TopicFragment detailFragment, Context ctx, _Topic topic, View topicView) {
        super(ctx);
        this.detailFragment = detailFragment;
        this.topic = topic;
        this.topicView = topicView;
    }

    @Override
    protected void doInBack() {
        if (topic != null)
            TurnRecentFriendActivity.start(detailFragment.getActivity(), topic.getObjectId());
    }

    @Override
    protected void onPost(Exception e) {
        topicView.setEnabled(true);
    }
}
