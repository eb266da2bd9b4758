/*
 * Central access to topics across three layers: a static in-memory map keyed by objectId, the
 * local database reached through WZZApp, and the AVOS cloud server queried with AVQuery. Server
 * results become _Topic entities that are marked with the current user's praise state, given their
 * block and owner, cached and saved. Local reads attach block and owner through cheaper lookups
 * and cache each row. Feed paging lives in the loader tasks started here, which call back into the
 * query and count methods.
 */
package com.bridatix.wozhuzhe.service;

import android.text.TextUtils;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Block;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.Utils;

import org.xsl781.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 帖子管理：内存缓存（topicId - _Topic）、本地数据库和服务器查询。
 */
public class TopicManager {
	/**
	 * Static, so every caller shares it. It is synchronized because background fetch threads use
	 * it as well as callers of the public methods. This class only adds or replaces entries.
	 */
	private static  Map topicCache = Collections.synchronizedMap(new HashMap());

	private TopicManager() {
	}

	private static TopicManager instance = null;

	/**
	 * Lazy singleton guarded by the class lock.
	 */
	public synchronized static TopicManager getInstance() {
		if (instance == null)
			instance = new TopicManager();
		return instance;
	}

	/**
	 * Null topics are ignored; an existing entry with the same id is replaced.
	 */
	public void cacheTopic(_Topic topic) {
		if (topic != null) {
			putCache(topic.getObjectId(), topic);
		}
	}

	/**
	 * The list must not be null; null elements are skipped by cacheTopic.
	 */
	public void cacheTopics(List topics) {
		for (Iterator iter = topics.iterator(); iter.hasNext();) {
			_Topic topic = (_Topic) iter.next();
			cacheTopic(topic);
		}
	}

	public void loadFaceImage(_Topic topic, ImageView iv) {
		ImageLoader.getInstance().displayImage(topic.getFaceimg(), iv,
				PhotoUtil.topicImageOptions);
	}

	/**
	 * Page size used when queryTopicsByBlock gets a limit of zero or less, and for the offline
	 * owner page.
	 */
	private final int defaultLimit = 10;

	public void refreshTopics(String topicType, ResultCallback uiCallback) {
		CacheTopicLoader topicLoader = new CacheTopicLoader(this, uiCallback,
				topicType);
		topicLoader.execute();
	}

	/**
	 * Sends pending praises and reads the topic by id from the server. It then copies counts,
	 * dates and validity onto the given entity and saves it; other fields stay as they were.
	 */
	public _Topic refreshTopic(_Topic topic) throws AVException {

		CommentService.getInstance().syncPraises();

		AVQuery query = AVObject.getQuery(Topic.class);
		Topic avTopic = (Topic) query.get(topic.getObjectId());

		return updateFromRemote(topic, avTopic);
	}

	// 从服务器获取属于某个block的动态
	public List queryTopicsByBlock(String blockId, Date startDate,
			Date endDate, int limit) throws AVException {
		// Pending praises go first, so the topics saved below keep them.
		CommentService.getInstance().syncPraises();

		// Both date bounds are exclusive and optional. Only topics with valid "T" are returned,
		// newest first.
		AVQuery query = AVObject.getQuery(Topic.class);
		if (startDate != null) {
			query.whereGreaterThan("createdAt", startDate);
		}
		if (endDate != null) {
			query.whereLessThan("createdAt", endDate);
		}
		query.orderByDescending("createdAt");
		query.whereEqualTo("valid", "T");

		// The block filter compares against a pointer built from the id alone.
		if (blockId != null) {
			Block block = new Block(blockId);
			query.whereEqualTo("block", block);
		}

		// A limit of zero or less falls back to defaultLimit, so 0 reads ten.
		if (limit > 0) {
			query.setLimit(limit);
		} else {
			query.setLimit(defaultLimit);
		}

		List l = query.find();

		// An empty result gives null rather than an empty list, and callers test for null.
		if (l != null && l.size() != 0) {
			// 首先从remote获取最新的赞数据
			CommentService.getInstance().refreshPraises(l);
			l = saveTopicsWithPraise(l);
			return l;

		}
		return null;
	}

	/**
	 * Counts valid topics created strictly after startDate; null counts every valid topic.
	 */
	int countTopicsAfter(Date startDate) throws AVException {
		AVQuery query = AVObject.getQuery(Topic.class);
		if (startDate != null) {
			query.whereGreaterThan("createdAt", startDate);
		}
		query.orderByDescending("createdAt");
		query.whereEqualTo("valid", "T");

		return query.count();
	}

	/**
	 * Here startDate is the upper bound and endDate the lower one. BlockTopicLoader passes the
	 * newer cache's oldest date and the older cache's newest date, so the count covers the gap
	 * between them.
	 */
	int countTopicsBetween(Date startDate, Date endDate) throws AVException {
		AVQuery query = AVObject.getQuery(Topic.class);
		if (startDate != null) {
			query.whereLessThan("createdAt", startDate);
		}
		if (endDate != null) {
			query.whereGreaterThan("createdAt", endDate);
		}
		query.orderByDescending("createdAt");
		query.whereEqualTo("valid", "T");

		return query.count();
	}

	// 首先从缓存中读取数据，如果缓存中没有，则从数据库中读取，数据库中没有时，从服务器中读取
	public _Topic getTopicById(String id) throws AVException {
		_Topic topic = null;
		if (id != null && id.length() > 0) {
			topic = getCachedTopic(id);
			if (topic == null) {
				topic = WZZApp.getInstance().getDatabase()
						.queryById(id, _Topic.class);
				// A database hit gets its block and owner from the cheap lookups before caching. A
				// miss goes to the server, whose result is cached but not saved.
				if (topic == null) {
					topic = fetchAndCacheTopic(id);
				} else {
					attachBlockAndOwner(topic);
					cacheTopic(topic);
				}
			}
		}

		return topic;
	}

	// 首先从缓存中读取数据，如果缓存中没有，则从数据库中读取，如果数据库中也没有，那么启动后台线程处理并返回null
	public _Topic getTopic(String id) {
		_Topic topic = null;
		if (id != null && id.length() > 0) {

			topic = getCachedTopic(id);
			if (topic == null) {
				topic = WZZApp.getInstance().getDatabase()
						.queryById(id, _Topic.class);
				if (topic != null) {
					attachBlockAndOwner(topic);
					cacheTopic(topic);
				} else {
					// The caller gets null this time, and the topic is loaded on a separate
					// thread.
					refetchTopicInBackground(id);
				}
			}
		}
		return topic;
	}

	public List queryLocalTopics(String blockId, int startIdx, int pageSize) {

		QueryBuilder qb = new QueryBuilder(_Topic.class);
		qb.appendOrderDescBy("createdAt");
		// Both validity flags are compared against the string "true"; a null blockId reads across
		// all blocks.
		if (blockId != null) {
			qb.where("isAVOSVaild = ? and isLocalVaild = ? and blockId = ?",
					new String[] { String.valueOf(true),
							String.valueOf(true), blockId });
		} else {
			qb.where("isAVOSVaild = ? and isLocalVaild = ? ", new String[] {
					String.valueOf(true), String.valueOf(true) });

		}
		// Limit in "offset , count" form: startIdx 20 and pageSize 10 give "20 , 10", the 21st to
		// 30th newest rows.
		qb.limit(startIdx + " , " + pageSize);

		List res = WZZApp.getInstance().getDatabase().query(qb);
		// Loaded rows get their block and owner attached and enter the memory cache.
		attachBlocksAndOwners(res);
		cacheTopics(res);

		return res;
	}

	public void loadBlockTopics(int offset, _Block block,
			ResultCallback updatViewCallBack) {
		// A missing callback fails at once instead of inside the background task.
		if (updatViewCallBack == null)
			throw new NullPointerException("updateViewCallBack is null...");
		BlockTopicLoader topicLoader = new BlockTopicLoader(this,
				updatViewCallBack, block, offset);
		topicLoader.execute();
	}

	// 从服务器查询某个owner的帖子
	final List queryTopicsByOwner(String ownerId, Date startDate,
			Date endDate, int limit) throws AVException {
		// Same query as queryTopicsByBlock, filtered by owner instead of block. Pending praises
		// are not sent first, and a limit of zero or less leaves the server's default limit.
		AVQuery query = AVObject.getQuery(Topic.class);
		if (startDate != null) {
			query.whereGreaterThan("createdAt", startDate);
		}
		if (endDate != null) {
			query.whereLessThan("createdAt", endDate);
		}
		query.orderByDescending("createdAt");
		query.whereEqualTo("valid", "T");
		User owner = new User(ownerId);
		query.whereEqualTo("owner", owner);

		if (limit > 0) {
			query.setLimit(limit);
		}

		List l = query.find();
		if (l != null && l.size() != 0) {
			// 首先从remote获取最新的赞数据
			CommentService.getInstance().refreshPraises(l);
			l = saveTopicsWithPraise(l);
			return l;
		}
		return null;
	}

	/**
	 * Local page of an owner's visible topics, newest first, leaving out exceptTopicId when it is
	 * non-empty. Offset and limit take the same form as in queryLocalTopics.
	 */
	List queryLocalTopicsByOwner(String ownerId, String exceptTopicId,
			int offset, int limit) {
		QueryBuilder qb = new QueryBuilder(_Topic.class);
		qb.appendOrderDescBy("createdAt");
		if (!TextUtils.isEmpty(exceptTopicId))
			qb.whereNoEquals("objectId", exceptTopicId);
		qb.whereAnd("ownerId = ? and isAVOSVaild = ? and isLocalVaild = ? ",
				new String[] { ownerId, String.valueOf(true),
						String.valueOf(true) });
		qb.limit(offset + " , " + limit);
		List res = WZZApp.getInstance().getDatabase().query(qb);
		attachBlocksAndOwners(res);
		cacheTopics(res);
		return res;
	}

	public void loadOwnerTopics(String ownerId, String exceptTopicId,
			ResultCallback updatViewCallBack) {
		if (updatViewCallBack == null)
			throw new NullPointerException("updateViewCallBack is null...");

		// Offline, local results are delivered at once through onResult with a null exception.
		if (!NetUtils.isNetworkAvailable(WZZApp.getInstance())) {
			List res = queryLocalTopicsByOwner(ownerId, exceptTopicId, 0,
					defaultLimit);
			updatViewCallBack.onResult(null, res);
		} else {
			// Online, the page is loaded by a background task that reports through the callback.
			CachedTopicLoadTask topicLoader = new CachedTopicLoadTask(this,
					updatViewCallBack, ownerId, exceptTopicId);
			topicLoader.execute();
		}
	}

	// 直接从服务器获取帖子，不写入缓存
	public Topic getRemoteTopic(String topicId) throws AVException {
		AVQuery query = AVObject.getQuery(Topic.class);
		return (Topic) query.get(topicId);
	}

	/**
	 * Unlike fetchAndCacheTopic, this also saves the result to the database. Returns null when the
	 * server has no topic with that id.
	 */
	public _Topic fetchTopicById(String id) throws AVException {
		_Topic topic = null;
		AVQuery query = AVObject.getQuery(Topic.class);
		query.whereEqualTo("objectId", id);
		List l = query.find();
		if (l != null && l.size() > 0) {
			CommentService.getInstance().refreshPraise(id);
			l = saveTopicsWithPraise(l);
			topic = (_Topic) l.get(0);
		}
		return topic;
	}

	public List getPraiseNeedUpdateTopics() {
		QueryBuilder qb = new QueryBuilder(_Topic.class);
		qb.appendOrderDescBy("updatedAt");
		// Topics flagged for a praise update, most recently updated first.
		qb.where("isPraiseNeedUpdate = ? ", new String[] { String.valueOf(true) });
		return WZZApp.getInstance().getDatabase().query(qb);
	}


	public List getLocalOwnTopics() {
		QueryBuilder qb = new QueryBuilder(_Topic.class);
		qb.appendOrderDescBy("createdAt");
		// Needs a signed-in current user; only the objectId and createdAt columns are read.
		qb.where("ownerId = ?  and isAVOSVaild = ? and isLocalVaild = ? ",
				new String[] { User.getCurrent().getObjectId(),
						String.valueOf(true), String.valueOf(true) });
		qb.appendColumns(new String[] { "objectId", "createdAt" });
		return WZZApp.getInstance().getDatabase().query(qb);
	}

	/**
	 * Ids come in the same newest-first order as getLocalOwnTopics.
	 */
	public String[] getOwnTopicIds() {
		List res = getLocalOwnTopics();
		String[] ids = new String[res.size()];
		for (int i = 0; i < res.size(); i++) {
			ids[i] = ((_Topic) res.get(i)).getObjectId();
		}
		return ids;
	}

	public void saveRemoteTopic(Topic topic) throws AVException {
		// The server save comes first, so the topic has its objectId before the block's counter is
		// raised and the new topic is announced. A failure there stops the later steps.
		topic.save();
		topic.getBlock().incrementTopicCount();
		CommentService.getInstance().announceNewTopic(topic.getObjectId());
	}

	// 自己的帖子在服务器上置为无效，他人的帖子只在本地隐藏
	public void hideTopic(_Topic topic) throws AVException {
		if (topic.getOwnerId().equals(User.getCurrentUserId())) {
			// 处理自己创建的帖子
			Topic remoteTopic = getRemoteTopic(topic.getObjectId());
			remoteTopic.setValid(false);
			remoteTopic.save();
			topic.setAVOSVaild(false);
			WZZApp.getInstance().getDatabase().save(topic);
		} else {
			// Another user's topic stays valid on the server; only the local flag hides it.
			topic.setLocalVaild(false);
			WZZApp.getInstance().getDatabase().save(topic);
		}
	}

	/**
	 * Builds an entity from a map of server field names. faceimg, originimg, valid, owner, block
	 * and the four counters must be present, since they are cast or dereferenced without checks. A
	 * valid of "T" gives true; anything else gives false.
	 */
	public _Topic buildTopic(Map ctm) {
		_Topic topic = new _Topic();
		topic.setObjectId((String) ctm.get("objectId"));
		topic.setCreatedAt(Utils.avosStrToDate((String) ctm.get("createdAt")));
		topic.setUpdatedAt(Utils.avosStrToDate((String) ctm.get("updatedAt")));
		topic.setContent((String) ctm.get("content"));
		topic.setTitle((String) ctm.get("title"));
		topic.setType((String) ctm.get("type"));
		topic.setFaceimg(((AVFile) ctm.get("faceimg")).getUrl());
		topic.setOriginimg(((AVFile) ctm.get("originimg")).getUrl());
		if (ctm.get("valid").equals("T"))
			topic.setAVOSVaild(true);
		else
			topic.setAVOSVaild(false);
		topic.setOwnerId(((AVObject) ctm.get("owner")).getObjectId());
		topic.setBlockId(((AVObject) ctm.get("block")).getObjectId());
		topic.setCommentCount((Integer) ctm.get("commentCount"));
		topic.setComplaintCount((Integer) ctm.get("complaintCount"));
		topic.setPraiseCount((Integer) ctm.get("praiseCount"));
		topic.setReferenceCount((Integer) ctm.get("referenceCount"));

		List commentMaps = (List) ctm.get("comments");
		topic.setComments(CommentService.getInstance().commentsFromMaps(
				commentMaps));

		List praiseMaps = (List) ctm.get("praises");
		topic.setPraiseComments(CommentService.getInstance().commentsFromMaps(
				praiseMaps));

		attachBlockAndOwnerFull(topic);

		return topic;
	}

	/**
	 * Null or empty lists are left alone.
	 */
	public void sortTopics(List topics) {
		if (topics == null || topics.size() == 0)
			return;
		Collections.sort(topics, new TopicUpdateComparator(this));
	}

	/**
	 * Only remote topics already known in memory or in the database are updated and saved. For any
	 * other topic, getTopic starts a background fetch and the topic is left out. Null or empty
	 * input returns null; otherwise the result is a list that may be empty.
	 */
	List syncRemoteTopics(List topics) {
		if (topics == null || topics.size() == 0) {
			return null;
		}

		List resTopics = new ArrayList();
		for ( int i = 0; i < topics.size(); i++ )
        {
            _Topic topic = getTopic( ( (Topic)topics.get( i ) ).getObjectId() );
            if ( topic != null )
            {
                Topic avTopic = (Topic)topics.get( i );

                topic.setCommentCount( avTopic.getCommentCount() );
                topic.setComplaintCount( avTopic.getComplaintCount() );
                topic.setPraiseCount( avTopic.getPraiseCount() );
                topic.setReferenceCount( avTopic.getReferenceCount() );
                topic.setUpdatedAt( avTopic.getUpdatedAt() );
                topic.setCreatedAt( avTopic.getCreatedAt() );
                topic.setAVOSVaild( avTopic.isValid() );
                WZZApp.getInstance().getDatabase().save( topic );

                resTopics.add( topic );
            }
        }

		return resTopics;
	}

	/**
	 * Only counts, dates and validity are refreshed; content and praise state are kept.
	 */
	private _Topic updateFromRemote(_Topic topic, Topic remoteTopic) {

		topic.setCommentCount(remoteTopic.getCommentCount());
		topic.setComplaintCount(remoteTopic.getComplaintCount());
		topic.setPraiseCount(remoteTopic.getPraiseCount());
		topic.setReferenceCount(remoteTopic.getReferenceCount());
		topic.setUpdatedAt(remoteTopic.getUpdatedAt());
		topic.setCreatedAt(remoteTopic.getCreatedAt());
		topic.setAVOSVaild(remoteTopic.isValid());
		WZZApp.getInstance().getDatabase().save(topic);

		return topic;
	}

	/**
	 * Converts server objects to entities and sets each one's praise flag for the current user.
	 * Block and owner come from loadBlock and getUserOrFetch. Each entity is cached, and then the
	 * whole list is saved in one call.
	 */
	private List saveTopicsWithPraise(List topics) {
		List ctms = Topic.toEntityList(topics);
		if (ctms == null) {
			return null;
		}
		for (Iterator iter = ctms.iterator(); iter.hasNext();) {
			_Topic topic = (_Topic) iter.next();
			topic.setCurUserPraise(CommentService.getInstance()
					.isPraisedByMe(topic.getObjectId()));
			attachBlockAndOwnerFull(topic);
			cacheTopic(topic);
		}
		WZZApp.getInstance().getDatabase().save(ctms);

		return ctms;
	}

	/**
	 * Unlike saveTopicsWithPraise, this neither caches nor saves.
	 */
	private List attachPraise(List topics) throws AVException {

		List ctms = Topic.toEntityList(topics);
		if (ctms == null) {
			return null;
		}
		for (Iterator iter = ctms.iterator(); iter.hasNext();) {
			_Topic topic = (_Topic) iter.next();
			topic.setCurUserPraise(CommentService.getInstance()
					.isPraisedByMe(topic.getObjectId()));
		}
		return ctms;
	}

	/**
	 * Server lookup by id that refreshes this topic's praise first. The entity is cached but not
	 * written to the database.
	 */
	private _Topic fetchAndCacheTopic(String id) throws AVException {
		_Topic topic = null;
		AVQuery query = AVObject.getQuery(Topic.class);
		query.whereEqualTo("objectId", id);
		List l = query.find();
		if (l != null && l.size() > 0) {
			CommentService.getInstance().refreshPraise(id);
			l = attachPraise(l);
			topic = (_Topic) l.get(0);
			attachBlockAndOwnerFull(topic);
			cacheTopic(topic);
		}
		return topic;
	}

	private void refetchTopicInBackground(String id) {
		new Thread(new TopicFetchRunnable(this, id)).start();
	}

	/**
	 * Cheap lookups for local rows: the cached block, and getUserOrLoadAsync for the owner.
	 */
	private void attachBlocksAndOwners(List res) {
		for (Iterator iter = res.iterator(); iter.hasNext();) {
			_Topic element = (_Topic) iter.next();
			element.setBlock(BlockService.getInstance().getCachedBlock(
					element.getBlockId()));
			element.setOwner(UserService.getInstance().getUserOrLoadAsync(
					element.getOwnerId()));
		}
	}

	private void attachBlockAndOwner(_Topic topic) {
		topic.setBlock(BlockService.getInstance().getCachedBlock(
				topic.getBlockId()));
		topic.setOwner(UserService.getInstance().getUserOrLoadAsync(
				topic.getOwnerId()));
	}

	/**
	 * Variant for freshly fetched topics that uses loadBlock and getUserOrFetch instead of the
	 * cached lookups.
	 */
	private void attachBlockAndOwnerFull(_Topic topic) {
		topic.setBlock(BlockService.getInstance()
				.loadBlock(topic.getBlockId()));
		topic.setOwner(UserService.getInstance().getUserOrFetch(
				topic.getOwnerId()));
	}

	public _Topic getCachedTopic(String id) {
		return (_Topic) topicCache.get(id);
	}

	private void putCache(String id, _Topic topic) {
		topicCache.put(id, topic);
	}
}
