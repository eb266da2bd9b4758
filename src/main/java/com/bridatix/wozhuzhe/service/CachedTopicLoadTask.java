/*
 * Brings the locally stored topics of one user up to date with the server in the background, then
 * returns topics read from the local store. With no cache row for the user, it queries the user's
 * topics with 10 as the count and records a new cache row. With a row, it queries from that row's
 * newest date with -1 and appends what comes back.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._Cach;
import com.bridatix.wozhuzhe.util.NetAsyncTaskCallBack;

import java.util.List;

/**
 * 根据缓存情况同步指定用户的话题，再从本地加载该用户的话题
 */
class CachedTopicLoadTask extends NetAsyncTaskCallBack {

    private final String userId;
    private final String exceptTopicId;
    final TopicManager service;

    CachedTopicLoadTask(TopicManager service, ResultCallback callback, String userId, String exceptTopicId) {
        super(callback);
        this.service = service;
        this.userId = userId;
        this.exceptTopicId = exceptTopicId;
    }

    @Override
    protected Object doInBack() throws AVException {
        return loadTopics();
    }

    protected List loadTopics() throws AVException {
        _Cach cach = TopicCacheManager.getInstance().getUserTopicCache(userId);
        if (cach == null ){
            List topics = service.queryTopicsByOwner(userId, null, null, 10);
            if ( topics != null && topics.size() > 0 ) {
                TopicCacheManager.getInstance().createUserTopicCache(userId, topics);
            }
        } else {
            List topics = service.queryTopicsByOwner(userId, cach.getNewestDate(), null, -1);
            if ( topics != null && topics.size() > 0 ) {
                TopicCacheManager.getInstance().appendNewerTopics(topics, cach);
            }
        }
        // The local read runs on both branches, even when the server returned nothing. It passes
        // exceptTopicId so that one topic can be left out.
        return service.queryLocalTopicsByOwner(userId, exceptTopicId, 0, 10);
    }
}
