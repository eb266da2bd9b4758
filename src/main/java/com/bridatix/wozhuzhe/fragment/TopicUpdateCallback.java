/*
 * Receives `TopicManager.refreshTopics` results for `TopicBlockFragment`. It redraws the adapter
 * only when a non-empty list arrives and the adapter exists; the error argument is ignored.
 */
package com.bridatix.wozhuzhe.fragment;

import com.bridatix.wozhuzhe.adapter.ResultCallback;

import java.util.List;

class TopicUpdateCallback implements ResultCallback{
	final TopicBlockFragment fragment;

	TopicUpdateCallback(TopicBlockFragment fragment) {
		this.fragment = fragment;
	}

	public void onResult(Exception error, Object results) {
		onTopicsChanged(error, (List) results);
	}

	public void onTopicsChanged(Exception e, List coms) {
		if (coms == null || coms.size() <= 0 || this.fragment.adapter == null) {
			return;
		}
		this.fragment.adapter.notifyDataSetChanged();
	}
}
