/*
 * Keeps collected topics for the signed-in user in step between the AVOS Cloud backend and the
 * local LiteOrm database. Reads are local-first: getCollections pages the local table and tops up
 * from the server with entries older than the earliest local one, saving them as it goes, while
 * syncCollections pulls entries newer than the newest local one. Adding writes to the server and
 * then locally; removing deletes locally and then on the server. Local entries handed back are
 * filled with their topic and owner through TopicManager and UserService.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.Collection;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Collection;
import com.bridatix.wozhuzhe.entity._Topic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectionService {
	private static CollectionService instance = null;

	private CollectionService() {
	}

	/**
	 * Lazily creates the single shared instance; being synchronized, two threads making the first
	 * call still get the same object.
	 */
	public synchronized static CollectionService getInstance() {
		if (instance == null) {
			instance = new CollectionService();
		}
		return instance;
	}

	public void syncCollections() throws AVException {
		// With an empty local table this date is null, and queryNewerCollections then fetches only
		// the 10 newest server entries, so a first sync seeds one page rather than the whole
		// history.
		Date date = latestCollectionTime();
		List<Collection> collections = queryNewerCollections(date);
		WZZApp.getInstance().getDatabase()
				.save(Collection.toEntityList(collections));
	}

	public void addCollection(_Topic topic) throws AVException {
		// isCollected asks the server, not the local table, so the duplicate check also sees
		// collections saved from elsewhere.
		if (isCollected(topic.getObjectId())) {
			throw new AVException(AVException.OTHER_CAUSE, "您已收藏!");
		}
		saveCollection(topic.toAVObject());
	}

	public void removeCollection(_Topic topic) throws AVException {
		removeCollectionById(topic.getObjectId());
	}

	/**
	 * 移除收藏
	 * 
	 * @throws AVException
	 */
	private void removeCollectionById(String topicId) throws AVException {
		// 先删本地再删服务端
		deleteLocalCollections(topicId);
		deleteRemoteCollections(topicId);
	}

	/**
	 * 删除服务端收藏
	 * 
	 * @throws AVException
	 */
	private void deleteRemoteCollections(String topicId) throws AVException {
		AVQuery<Collection> query = AVObject.getQuery(Collection.class);
		// Matches by owner and topic pointers built from bare ids, so every server row this user
		// has for the topic is deleted, duplicates included.
		query.whereEqualTo("owner", new User(User.getCurrentUserId()));
		query.whereEqualTo("topic", new Topic(topicId));
		List<Collection> collections = query.find();
		if (collections != null && collections.size() > 0) {
			Collection.deleteAll(collections);
		}
	}

	/**
	 * 删除本地收藏
	 */
	private boolean deleteLocalCollections(String topicId) {
		QueryBuilder<_Collection> qb = new QueryBuilder<_Collection>(
				_Collection.class);
		// Local rows must match both the topic and the current owner.
		qb.where("topicId = ? and ownerId = ? ", new String[] { topicId,
				User.getCurrentUserId() });
		List<_Collection> collections = WZZApp.getInstance().getDatabase()
				.query(qb);
		int res = -1;
		if (collections != null && collections.size() > 0) {
			res = WZZApp.getInstance().getDatabase().delete(collections);
			return res > 0 ? true : false;
		}
		return false;
	}

	public List getCollections(int skip, int limit) throws AVException {
		List collections = loadLocalCollections(skip, limit);
		if (collections == null) {
			collections = new ArrayList<Collection>();
		}
		// Tops up from the server only when the local page is short; for example limit 10 with 4
		// local rows asks the server for 6 entries older than the earliest local createdAt.
		if (collections.size() < limit) {
			List moreCollections = fetchOlderCollections(
					earliestCollectionTime(), limit - collections.size());
			if (moreCollections != null && moreCollections.size() > 0) {
				collections.addAll(moreCollections);
			}
		}
		return collections;
	}

	/**
	 * 从本地数据库读取收藏话题
	 * 
	 * @throws AVException
	 */
	private List loadLocalCollections(int skip, int limit) throws AVException {
		List collections = null;
		// 尚未登录
		if (User.getCurrent() == null) {
			// Null here becomes an empty list in getCollections, which then fills the whole page
			// from the server.
			return null;
		}
		QueryBuilder<_Collection> qb = new QueryBuilder<_Collection>(
				_Collection.class);
		qb.where("ownerId = ? ", new String[] { User.getCurrentUserId() });
		qb.appendOrderDescBy("createdAt");
		// Uses SQLite's "offset , count" form: skip 20 and limit 10 return rows 21 to 30, newest
		// first.
		qb.limit(skip + " , " + limit);
		collections = WZZApp.getInstance().getDatabase().query(qb);

		fillCollections(collections);

		return collections;
	}

	private void saveCollection(Topic topic) throws AVException {
		Collection collection = new Collection(topic, new User(
				User.getCurrentUserId()));
		// Makes the save pull back the server's values, so toEntity stores the server-assigned
		// fields locally.
		collection.setFetchWhenSave(true);
		collection.save();
		WZZApp.getInstance().getDatabase().save(collection.toEntity());
	}

	public boolean isCollected(String topicId) throws AVException {
		boolean isCollected = false;
		User user = User.getCurrent();
		if (user != null) {
			AVQuery<Collection> query = AVObject.getQuery(Collection.class);
			query.whereEqualTo("owner", user);
			query.whereEqualTo("topic", new Topic(topicId));
			if (query.count() > 0) {
				isCollected = true;
			}
		}
		return isCollected;
	}

	/**
	 * 查询本地最新收藏时间
	 */
	private Date latestCollectionTime() {
		// Reads the single newest createdAt across every row of the local collection table.
		QueryBuilder<_Collection> qb = new QueryBuilder<_Collection>(
				_Collection.class)
				.columns(new String[] { "createdAt" })
				.appendOrderDescBy("createdAt").distinct(true).limit("1");
		List<_Collection> collections = WZZApp.getInstance().getDatabase()
				.query(qb);
		if (collections != null && collections.size() > 0) {
			_Collection collection = collections.get(0);
			return collection.getCreatedAt();
		}
		return null;
	}

	/**
	 * 查询本地最早收藏时间
	 */
	private Date earliestCollectionTime() {
		QueryBuilder<_Collection> qb = new QueryBuilder<_Collection>(
				_Collection.class).appendOrderAscBy("createdAt").columns(
				new String[] { "createdAt" }).distinct(true).limit("1");
		List<_Collection> collections = WZZApp.getInstance().getDatabase()
				.query(qb);
		if (collections != null && collections.size() > 0) {
			_Collection collection = collections.get(0);
			return collection.getCreatedAt();
		}
		return null;
	}

	/**
	 * 查询最新收藏列表
	 * 
	 * @throws AVException
	 */
	private List<Collection> queryNewerCollections(Date newerThan)
			throws AVException {
		AVQuery<Collection> query = AVObject.getQuery(Collection.class);
		query.whereEqualTo("owner", User.getCurrent());
		query.orderByDescending("createdAt");
		// After the newest local time, up to 1000 newer entries are taken in one call; with no
		// local data only 10.
		if (newerThan != null) {
			query.whereGreaterThan("createdAt", newerThan);
			query.limit(1000);
		} else {
			query.limit(10);
		}
		return query.find();
	}

	private List fetchOlderCollections(Date olderThan, int limit)
			throws AVException {
		List collections = queryOlderCollections(olderThan, limit);
		List entities = null;
		// entities stays null when the server has nothing older; getCollections checks for that
		// before appending.
		if (collections != null && collections.size() != 0) {
			entities = Collection.toEntityList(collections);
			WZZApp.getInstance().getDatabase().save(entities);
			fillCollections(entities);
		}

		return entities;
	}

	/**
	 * 查询旧的收藏列表
	 * 
	 * @throws AVException
	 */
	private List queryOlderCollections(Date olderThan, int limit)
			throws AVException {
		AVQuery<Collection> query = AVObject.getQuery(Collection.class);
		query.whereEqualTo("owner", User.getCurrent());
		query.orderByDescending("createdAt");
		query.limit(limit);
		if (olderThan != null) {
			query.whereLessThan("createdAt", olderThan);
		}
		return query.find();
	}

	/**
	 * Resolves the stored topic and owner ids into objects, possibly fetching from the server,
	 * which is why it throws AVException.
	 */
	private void fillCollection(_Collection collection) throws AVException {
		collection.setTopic(TopicManager.getInstance().getTopicById(
				collection.getTopicId()));
		collection.setOwner(UserService.getInstance().getUserOrFetch(
				collection.getOwnerId()));
	}

	private void fillCollections(List collections) throws AVException {
		for (_Collection collection : (List<_Collection>) collections) {
			fillCollection(collection);
		}
	}
}
