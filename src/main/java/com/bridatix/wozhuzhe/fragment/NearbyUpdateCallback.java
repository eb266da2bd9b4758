/*
 * Redraws DiscoveryFragment's list when the topicNearby refresh returns topics. onResult casts the
 * result to a topic list without checking its type. Errors and empty results are ignored, and the
 * topics are not passed to the adapter.
 */
package com.bridatix.wozhuzhe.fragment;

import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._Topic;

import java.util.List;

class NearbyUpdateCallback implements ResultCallback {
    final DiscoveryFragment fragment;

    NearbyUpdateCallback(DiscoveryFragment discoveryFragment) {
        fragment = discoveryFragment;
    }

    public void onNearbyUpdated(Exception e, List<_Topic> topics) {
        if (topics != null && topics.size() > 0 && fragment.adapter != null)
            fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(Exception e, Object topics) {
        onNearbyUpdated(e, (List<_Topic>) topics);
    }
}
