/*
 * Loads one page of topics for a block, or for the nearby feed when the block is null, in a
 * background task and hands it to the result callback. loadBlockTopics picks the source. Offline
 * it reads the local database. Online with no usable cache it asks the server. Otherwise it mixes
 * local rows and server queries, steered by the first two cache records stored under the feed's
 * key. Server results are written back through TopicCacheManager, which creates, extends or merges
 * cache records as pages are read.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._Block;
import com.bridatix.wozhuzhe.entity._Cach;
import com.bridatix.wozhuzhe.util.NetAsyncTaskCallBack;

import org.xsl781.util.NetUtils;

import java.util.List;

class BlockTopicLoader extends NetAsyncTaskCallBack {
	final TopicManager topicManager;
	private final _Block block;
	/**
	 * Row offset of the requested page in the newest-first list; 0 asks for the newest page.
	 */
	private final int startOffset;

	BlockTopicLoader(TopicManager topicManager, ResultCallback updatViewCallBack,
			_Block block, int offset) {
		super(updatViewCallBack);
		this.topicManager = topicManager;
		this.block = block;
		this.startOffset = offset;
	}

	@Override
	protected Object doInBack() throws AVException {
		return loadBlockTopics();
	}

	protected List loadBlockTopics() throws AVException {
		String cacheKey;
		List resTopics = null;
        String block_id = null;

		// A null block selects the nearby feed, and the queries then carry no block filter.
		if (block == null) {
			cacheKey = "topicNearby";
		} else {
			cacheKey = "topicBlock";
			block_id = block.getObjectId();
		}

		// The code treats the first record as the newest cached range and the second as the next
		// older one.
		List tcs = TopicCacheManager.getInstance().queryTopicCaches(
				2, cacheKey);
        _Cach oldestCach = null,newestCach = null;
		// Offline, the page is always ten database rows starting at startOffset.
		if (!NetUtils.isNetworkAvailable(WZZApp.getInstance())) {
			// no local network. local ; return
			resTopics = topicManager.queryLocalTopics(block_id, startOffset,
                    10);
		} else {
			// have local network.

			// get cache, filter those fewer then 10
			if (tcs != null && tcs.size() > 0) {
				newestCach = (_Cach) tcs.get(0);
				// A newest cache under ten topics is dropped for the nearby feed, so the next
				// branch refetches from scratch. For a block it is kept, and no older cache is
				// read.
				if (newestCach != null && newestCach.getIntervalCount() < 10) {
					// fewer than 10 means this cache is nearly empty;
					if (block_id == null) {
                        // delete all nearby cache
                        TopicCacheManager.getInstance().deleteTopicCaches(cacheKey);
                        newestCach = null;
                    }
				} else {
					if (tcs.size() > 1) {
                        oldestCach = (_Cach) tcs.get(1);
                    }
				}
			}

            // first time in
			if (newestCach == null) {
				// don't has bt cache
				resTopics = topicManager.queryTopicsByBlock(block_id, null, null,
                        10);

				// save remote to cache
				if (resTopics != null && resTopics.size() > 0) {
					// Without a cache, the fresh first page of up to ten topics becomes a new
					// cache record.
					TopicCacheManager.getInstance().saveTopicCache(resTopics, cacheKey);
				}
			} else {
				// Offset 0 is a pull for the newest page, so the server is first asked how many
				// valid topics are newer than the cache.
				if (startOffset == 0) {
					// newest
					int countAfter = topicManager.countTopicsAfter(newestCach
							.getNewestDate());

					if (countAfter > 0) {
                        int limit = 10;
                        // Up to twenty newer topics are fetched in one go; otherwise ten. E.g. 15
                        // newer gives limit 15, while 5 or 25 give limit 10.
                        if (countAfter > 10 && countAfter <= 20) {
						    limit = countAfter;
                        }
						resTopics = topicManager.queryTopicsByBlock(block_id,
								newestCach.getNewestDate(), null,limit);

						if (resTopics != null && resTopics.size() > 0) {
							// A full batch may leave topics between it and the cache, so it starts
							// a new cache record. A short batch joins the newest cache and is
							// appended to it.
							if (resTopics.size() >= limit) {
								// save remote to cache
								TopicCacheManager.getInstance()
										.saveTopicCache(resTopics, cacheKey);
							} else {
								// resTopics merge last part of newestCach
								TopicCacheManager.getInstance()
										.appendNewerTopics(resTopics, newestCach);
								// The page is topped up to ten from the database, skipping the
								// rows just fetched: 4 new topics read local rows 4 to 9.
								int left = 10 - resTopics.size();
								List lastList = topicManager.queryLocalTopics(block_id,
										resTopics.size(), left);
								resTopics.addAll(lastList);
							}
						} else {
							// error !!! get local
							resTopics = topicManager.queryLocalTopics(block_id,
                                    startOffset,10);
						}
					} else {
						// Nothing newer is on the server, so the first page is served locally.
						resTopics = topicManager.queryLocalTopics(block_id,
                                startOffset,10);
					}
				} else {
					int cachedCount = newestCach.getIntervalCount();

					// The whole page lies inside the newest cache: with 30 cached, offsets up to
					// 20 read locally.
					if (startOffset <= cachedCount - 10) {
						resTopics = topicManager.queryLocalTopics(block_id,
                                startOffset,
                                10);
					} else {
						// Cached rows left from startOffset: with 30 cached and offset 25, 5 come
						// from the database and the rest come from the server, older than the
						// cache's oldest date.
						int reserved = cachedCount - startOffset;
						if (oldestCach == null) {
							if (reserved == 0) {
								resTopics = topicManager.queryTopicsByBlock(block_id,
										null, newestCach.getOldDate(),
                                        10);
								// Fetched older topics extend the newest cache downwards, so later
								// pages find them locally.
								TopicCacheManager.getInstance().appendOlderTopics(
										resTopics, newestCach);
							} else {
								resTopics = topicManager.queryLocalTopics(block_id,
                                        startOffset,
                                        reserved);

								List ott = topicManager.queryTopicsByBlock(block_id,
										null, newestCach.getOldDate(),
                                        10 - reserved);
								if (ott != null) {
									resTopics.addAll(ott);
								}
								TopicCacheManager.getInstance().appendOlderTopics(ott,
										newestCach);
							}
						} else {
							int limit = 10;
							// Counts the server topics that lie between the two caches.
							int countOver = topicManager.countTopicsBetween(
									newestCach.getOldDate(),
									oldestCach.getNewestDate());

							// A gap under twenty is read whole; otherwise it is read in pages of
							// ten.
							if (countOver > 0 && countOver < 20) {
								limit = countOver;
							}
							if (reserved == 0) {
								resTopics = topicManager.queryTopicsByBlock(block_id,
										null, newestCach.getOldDate(), limit);
								TopicCacheManager.getInstance().appendOlderTopics(
										resTopics, newestCach);
							} else {
								resTopics = topicManager.queryLocalTopics(block_id,
                                        startOffset,
                                        reserved);

								List ott = topicManager.queryTopicsByBlock(block_id,
										null, newestCach.getOldDate(), limit);
								if (ott != null) {
									resTopics.addAll(ott);
								}
								TopicCacheManager.getInstance().appendOlderTopics(ott,
										newestCach);
							}

							// 两个缓存之间的帖子已全部取回，合并缓存
							if (limit > 0 && limit == countOver) {
								TopicCacheManager.getInstance().mergeCaches(
										newestCach, oldestCach);
							}
						}
					}
				}
			}
		}

		// May be null when a server query found no topics and no local fallback ran.
		return resTopics;
	}
}
