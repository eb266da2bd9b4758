/*
 * Decides, when DiscoveryFragment's view is created, whether its nearby data is stale. It reads
 * cached topicNearby records and takes the newest date of the first one. It calls
 * fragment.refresh() when there is no date or that date is older than two hours.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Cach;
import com.bridatix.wozhuzhe.service.TopicCacheManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.Date;
import java.util.List;

class LoadNearbyCacheTask extends NetAsyncTask {
    final DiscoveryFragment fragment;

    LoadNearbyCacheTask(DiscoveryFragment discoveryFragment, Context ctx) {
        super(ctx);
        fragment = discoveryFragment;
    }

    @Override
    protected void doInBack() {
        Date date = null;
        List<_Cach> caches = TopicCacheManager.getInstance().queryTopicCaches(2, "topicNearby");
        if (caches != null && caches.size() > 0) {
            date = caches.get(0).getNewestDate();
        }
        // 7200000 ms is two hours. A cache written three hours ago is 10800000 ms old, so refresh
        // runs; one written an hour ago is kept.
        if (date == null || System.currentTimeMillis() - date.getTime() > 7200000L)
            fragment.refresh();
    }

    @Override
    protected void onPost(Exception e) {
        if (e != null) {
            Utils.toast(R.string.pleaseCheckNetwork);
        }
    }
}
