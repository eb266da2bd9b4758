/*
 * Opens TurnRecentFriendActivity with the id of a topic from DiscoveryFragment's list. onPost then
 * re-enables the action view that onItemAction disabled.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.view.View;

import com.bridatix.wozhuzhe.activity.TurnRecentFriendActivity;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class RetweetTopicTask extends NetAsyncTask{
    final DiscoveryFragment fragment;

    private final _Topic topic;
    private final View view;

    RetweetTopicTask(DiscoveryFragment fragment, Context ctx, _Topic topic, View view) {
        super(ctx);
        this.fragment = fragment;
        this.topic = topic;
        this.view = view;
    }

    @Override
    protected void doInBack() {
        // A null topic starts nothing, but onPost still re-enables the view.
        if (topic != null)
            TurnRecentFriendActivity.start(fragment.getActivity(), topic.getObjectId());
    }

    @Override
    protected void onPost(Exception e) {
        view.setEnabled(true);
    }
}
