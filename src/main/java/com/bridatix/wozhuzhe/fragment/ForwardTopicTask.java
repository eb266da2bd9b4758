/*
 * Opens `TurnRecentFriendActivity` with the topic's objectId so the topic can be sent on, then
 * re-enables the action view that onItemAction disabled.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.view.View;

import com.bridatix.wozhuzhe.activity.TurnRecentFriendActivity;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class ForwardTopicTask extends NetAsyncTask {
	final TopicBlockFragment fragment;
	private final _Topic topic;
	private final View view;

	ForwardTopicTask(TopicBlockFragment fragment, Context context, _Topic _topic, View view) {
		super(context);
		this.fragment = fragment;
		this.topic = _topic;
		this.view = view;
	}

	@Override
	protected void doInBack() {
		// A null topic opens nothing.
		if (this.topic != null)
			TurnRecentFriendActivity.start(this.fragment.getActivity(), this.topic.getObjectId());
	}

	@Override
	protected void onPost(Exception e) {
		this.view.setEnabled(true);
	}
}
