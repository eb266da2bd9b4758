/*
 * Receives the topic owner's other topics from TopicManager.loadOwnerTopics and shows them in the
 * fragment's grid below the topic.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;

import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.adapter.OwnerTopicAdapter;

import java.util.List;

/**
 * The result arrives through onResult: t carries the topic list, and error is not checked.
 */
class OwnerTopicsCallback implements ResultCallback{
	final TopicFragment fragment;

	OwnerTopicsCallback(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Exception error, Object t) {
		showOwnerTopics(error, (List) t);
	}

	/**
	 * Each call replaces the fragment's adapter with a new OwnerTopicAdapter. The tips row and the
	 * grid become visible, and the grid gets the adapter, only when it holds at least one item.
	 * Nothing happens once the fragment's activity is null.
	 */
	public void showOwnerTopics(Exception error, List topics) {
		if (fragment.activity != null) {
			fragment.ownerTopicAdapter = new OwnerTopicAdapter(fragment.activity,topics);
			if (fragment.ownerTopicAdapter.getCount() > 0) {
				fragment.ownerTopicTips.setVisibility(View.VISIBLE);
				fragment.ownerTopicGrid.setVisibility(View.VISIBLE);
				fragment.ownerTopicGrid.setAdapter(fragment.ownerTopicAdapter);

			}
		}
	}
}
