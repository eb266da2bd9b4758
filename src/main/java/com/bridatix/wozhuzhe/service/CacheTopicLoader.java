/*
 * Background task that refreshes topics already held in local caches. It first sends pending
 * praises. Then, for each cached date range, it asks the server for topics updated since that
 * range's newest update time. Changes are written to the database through
 * TopicManager.syncRemoteTopics, and the new dates are recorded on the cache record.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.entity._Cach;
import com.bridatix.wozhuzhe.util.NetAsyncTaskCallBack;

import java.util.List;

// 按缓存区间向服务器查询更新过的帖子，并同步到本地
class CacheTopicLoader extends NetAsyncTaskCallBack {
	private final String cacheKey;
	final TopicManager topicManager;
	
	CacheTopicLoader(TopicManager topicManager,ResultCallback updatViewCallBack, String topicType) {
		super(updatViewCallBack);
		this.topicManager = topicManager;
		this.cacheKey = topicType;

	}

	@Override
	protected Object doInBack() throws AVException {
		return loadCachedTopics();
	}

	protected List loadCachedTopics() throws AVException {
		List resTopics = null;
		CommentService.getInstance().syncPraises();

		AVQuery query = AVObject.getQuery(Topic.class);
		List calist = TopicCacheManager.getInstance().queryTopicCaches(
				3, cacheKey);
		if (calist != null && calist.size() != 0) {
			// Walks the cache records from last to first. resTopics keeps only the list from the
			// last range processed that had updates, so earlier results are not returned.
			for (int i = calist.size() - 1; i >= 0; i--) {

				query.whereLessThanOrEqualTo("createdAt",
						((_Cach) calist.get(i)).getNewestDate());
				query.whereGreaterThanOrEqualTo("createdAt",
						((_Cach) calist.get(i)).getOldDate());
				query.whereGreaterThan("updatedAt",
						((_Cach) calist.get(i)).getNewestUpdateDate());
				query.orderByDescending("createdAt");

				List l = query.find();
				if (l != null && l.size() > 0) {
					resTopics = topicManager.syncRemoteTopics(l);
					TopicCacheManager.getInstance().cacheTopicDates(resTopics,
							(_Cach) calist.get(i));
				}
			}
		}
		return resTopics;
	}
}
