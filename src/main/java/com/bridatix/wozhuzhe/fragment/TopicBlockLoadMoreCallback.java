/*
 * Handles the result of a load-more request for block topics: the page is appended to the
 * fragment's adapter, and then the loading state ends. It uses the fragment's listView and adapter
 * fields directly.
 */
package com.bridatix.wozhuzhe.fragment;

import com.bridatix.wozhuzhe.adapter.ResultCallback;

import java.util.List;

/**
 * Appends the next page of block topics to the list.
 */
class TopicBlockLoadMoreCallback implements ResultCallback{
	final TopicBlockFragment fragment;

	TopicBlockLoadMoreCallback(TopicBlockFragment fragment) {
		this.fragment = fragment;
	}


	/**
	 * Results arrive as Object and are cast to a List of topics.
	 */
	public void onResult(Exception error, Object results) {
		onTopicsLoaded(error, (List) results);
	}

	public void onTopicsLoaded(Exception e, List coms) {
		if (e != null) {
			e.printStackTrace();
		}
		// Load-more is enabled first, so a non-empty page turns it back on after an earlier empty
		// page had turned it off.
		this.fragment.listView.setPullLoadEnable(true);
		this.fragment.adapter.appendData(coms);
		// A null or empty page turns off load-more; errors are only printed, and the results are
		// still appended.
		if (coms == null || coms.size() <= 0) {
			this.fragment.listView.setPullLoadEnable(false);
		}
		this.fragment.stopLoading();
	}
}
