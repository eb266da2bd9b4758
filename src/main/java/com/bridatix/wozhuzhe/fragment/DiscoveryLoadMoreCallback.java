/*
 * Receives each further page of discovery topics and passes it to the fragment's adapter and list
 * view. onResult is the ResultCallback entry point and casts the untyped result, so it must
 * receive a List of _Topic or null.
 */
package com.bridatix.wozhuzhe.fragment;

import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._Topic;

import java.util.List;

class DiscoveryLoadMoreCallback implements ResultCallback {
    final DiscoveryFragment fragment;

    DiscoveryLoadMoreCallback(DiscoveryFragment discoveryFragment) {
        fragment = discoveryFragment;
    }

    /**
     * Appends a page and stops the refresh and load-more indicators. A null or empty page turns
     * load-more off. After an error, whatever topics were passed are still appended.
     */
    public void onTopicsLoaded(Exception e, List<_Topic> topics) {
        if (e != null) e.printStackTrace();
        // Set true first so that load-more, turned off by an earlier empty page, comes back once
        // data arrives.
        fragment.listView.setPullLoadEnable(true);
        fragment.adapter.appendData(topics);
        if (topics == null || topics.size() <= 0)
            fragment.listView.setPullLoadEnable(false);
        fragment.finishLoading();
    }

    @Override
    public void onResult(Exception e, Object topics) {
        onTopicsLoaded(e, (List<_Topic>) topics);
    }
}
