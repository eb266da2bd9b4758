/*
 * Receives the first page of discovery topics after a refresh and swaps it into the fragment's
 * adapter. It matches the load-more callback except that replaceData drops the old rows instead of
 * appending. onResult casts the untyped result, so it must be a List of _Topic or null.
 */
package com.bridatix.wozhuzhe.fragment;

import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._Topic;

import java.util.List;

class DiscoveryRefreshCallback implements ResultCallback {
    final DiscoveryFragment fragment;

    DiscoveryRefreshCallback(DiscoveryFragment discoveryFragment) {
        fragment = discoveryFragment;
    }

    /**
     * Replaces the list with the first page and stops the indicators. A null or empty result turns
     * load-more off until the next call re-enables it.
     */
    public void onTopicsRefreshed(Exception e, List<_Topic> topics) {
        if (e != null) e.printStackTrace();
        fragment.listView.setPullLoadEnable(true);
        fragment.adapter.replaceData(topics);
        if (topics == null || topics.size() <= 0)
            fragment.listView.setPullLoadEnable(false);
        fragment.finishLoading();
    }

    @Override
    public void onResult(Exception e, Object topics) {
        onTopicsRefreshed(e, (List<_Topic>) topics);
    }
}
