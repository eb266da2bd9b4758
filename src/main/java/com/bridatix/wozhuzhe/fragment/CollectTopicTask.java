/*
 * Adds the topic to the user's collection through `CollectionService`, then shows the result in a
 * toast and re-enables the action view that onItemAction disabled.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.service.CollectionService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class CollectTopicTask extends NetAsyncTask {
	final TopicBlockFragment fragment;
	private final _Topic topic;
	private final View view;

	CollectTopicTask(TopicBlockFragment fragment, Context context, _Topic _topic, View view) {
		super(context);
		this.fragment = fragment;
		this.topic = _topic;
		this.view = view;
	}

	@Override
	protected void doInBack() throws AVException {
		CollectionService.getInstance().addCollection(this.topic);

	}

	@Override
	protected void onPost(Exception e) {
		if (e == null) {
			Utils.showToast(this.fragment.getActivity(), "收藏成功!", 0, true);
		} else{
			Utils.showToast(this.fragment.getActivity(), "您已收藏!", 0, true);
		}
		
		// Runs after success and failure alike, so the row's collect button works again after
		// either.
		this.view.setEnabled(true);
	}
}
