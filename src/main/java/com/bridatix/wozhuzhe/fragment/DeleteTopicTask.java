/*
 * Hides the topic through `TopicManager`. On success it takes the topic out of the fragment's
 * list; on failure it asks the user to retry. Either way, the action view that onItemAction
 * disabled is enabled again.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class DeleteTopicTask extends NetAsyncTask {
	final TopicBlockFragment fragment;
	private final _Topic topic;
	private final View view;

	DeleteTopicTask(TopicBlockFragment fragment, Context context, _Topic topic, View view) {
		super(context);
		this.fragment = fragment;
		this.topic = topic;
		this.view = view;
	}

	@Override
	protected void doInBack() throws AVException {
		TopicManager.getInstance().hideTopic(this.topic);
	}

	@Override
	protected void onPost(Exception exception) {
		if (exception == null) {
			// Closes the swiped-open row first, then removes the first list element equal to this
			// topic and redraws the adapter.
			this.fragment.listView.hiddenRightItemView();
			this.fragment.adapter.getList().remove(this.topic);
			this.fragment.adapter.notifyDataSetChanged();
			Utils.showToast(this.fragment.getActivity(), "删除成功!", 0, true);
		} else {
			Utils.showToast(this.fragment.getActivity(), "删除失败，请稍后重试!", 0, true);
		}
		this.view.setEnabled(true);
	}
}
