/*
 * Handles a refresh result for block topics by replacing the adapter's data, where the load-more
 * callback appends instead. Like that callback, it uses the fragment's listView and adapter fields
 * directly.
 */
package com.bridatix.wozhuzhe.fragment;

import com.bridatix.wozhuzhe.adapter.ResultCallback;

import java.util.List;

/**
 * Replaces the whole list with the first page of block topics.
 */
class TopicBlockRefreshCallback implements ResultCallback {
	final TopicBlockFragment fragment;

	TopicBlockRefreshCallback(TopicBlockFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("rawtypes")
	public void onResult(Exception error, Object results) {
		onTopicsRefreshed(error, (List) results);
	}
	
	@SuppressWarnings("rawtypes")
	public void onTopicsRefreshed(Exception e, List coms) {
		if (e != null) {
			e.printStackTrace();
		}
		// Load-more is re-enabled before the check, so a refresh that finds topics undoes an
		// earlier empty result.
		this.fragment.listView.setPullLoadEnable(true);
		this.fragment.adapter.replaceData(coms);
		// A null or empty first page turns off load-more; errors are only printed.
		if (coms == null || coms.size() <= 0) {
			this.fragment.listView.setPullLoadEnable(false);
		}
		this.fragment.stopLoading();
	}
}
