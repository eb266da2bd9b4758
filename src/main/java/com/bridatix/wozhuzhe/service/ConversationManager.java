/*
 * Keeps an in-memory cache of chat conversations keyed by convid and backed by the app database,
 * with one map for stranger-type conversations and one for every other type. getConversations
 * fills both maps from the database on its first call. It then returns the non-stranger
 * conversations plus one summary entry that stands for all strangers, sorted by
 * ConversationDateComparator. saveMessage writes the Msg row, then updates or creates its
 * _Conversation row and re-caches it, so writes made through this class keep the cache and the
 * database in step. Deleting a conversation removes its conversation and message rows, then drops
 * its cache entries.
 */
package com.bridatix.wozhuzhe.service;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._Conversation;
import com.bridatix.wozhuzhe.entity._Conversation.DataType;
import com.bridatix.wozhuzhe.util.AVOSUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConversationManager {

	private static ConversationManager instance = null;

	/**
	 * Non-stranger conversations keyed by convid; cacheConversation picks the map from the data
	 * type.
	 */
	private Map conversations = new HashMap();
	/**
	 * Stranger conversations; getConversations never lists them one by one, only folded into the
	 * summary from buildStrangerSummary.
	 */
	private Map strangerConversations = new HashMap();

	/**
	 * Set after the first load; later getConversations calls read only the cache, so rows written
	 * to the database by other paths afterwards are not seen.
	 */
	private boolean loaded = false;

	private ConversationManager() {
	}

	public static synchronized ConversationManager getInstance() {
		if (instance == null) {
			instance = new ConversationManager();
		}
		return instance;
	}

	/**
	 * Putting an existing convid again replaces the cached object, which is how a save refreshes
	 * the entry. A conversation is not removed from the other map here, so a caller changing its
	 * type must call removeConversation first, as promoteStrangers does.
	 */
	public void cacheConversation(_Conversation c) {
		if (c != null) {
			if (c.getDataType() == _Conversation.DataType.STRANGER.getValue()) {
				// 临时聊天，缓存起来
				this.strangerConversations.put(c.getConvid(), c);
			} else {
				this.conversations.put(c.getConvid(), c);
			}
		}
	}

	public void cacheConversations(List list2) {
		// Unchecked cast of the elements to _Conversation; a null list throws NullPointerException
		// at the loop.
		List<_Conversation> conversationList = (List<_Conversation>) list2;
		for (_Conversation c : conversationList) {
			cacheConversation(c);
		}
	}

	public void removeConversation(_Conversation c) {
		if (c != null) {
			removeCached(c.getConvid());
		}
	}

	/**
	 * 清理缓存
	 * @param convid
	 */
	public void removeCached(String convid) {
		// Checks both maps because the caller need not know which type the convid was cached
		// under; a null convid is ignored.
		if (convid != null) {
			if (conversations.containsKey(convid)) {
				conversations.remove(convid);
			}
			if (strangerConversations.containsKey(convid)) {
				strangerConversations.remove(convid);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public List getConversations() {
		// The first call loads friend, stranger and group rows and caches each one by its type.
		if (!this.loaded) {
			List allConvs = loadAllConversations();
			cacheConversations(allConvs);
			this.loaded = true;
		}

		// The summary is added first, but the sort below places it among the others by date.
		_Conversation conv = buildStrangerSummary();
		List list = new ArrayList();
		if (conv != null) {
			list.add(conv);
		}
		Iterator itr = this.conversations.keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			list.add(this.conversations.get(key));
		}

		sortConversations(list);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getConversationsWithoutStranger(){
		// getConversations builds a new ArrayList on each call, so removing from it leaves the
		// cache untouched.
		List convs = getConversations();
		if(convs==null || convs.size() == 0){
			return convs;
		}
		int size = convs.size();
		for(int i=0;i<size;i++){
			// Removes at most one entry, the first whose type is STRANGER; the break also stops
			// the loop before the shrunken list could be indexed past its end.
			if(((_Conversation)convs.get(i)).getDataType() == _Conversation.DataType.STRANGER.getValue()){
				//只要找到第一个stranger就删除。默认stranger只一个
				convs.remove(i);
				break;
			}
		}

		return convs;
	}

	/**
	 * Sums unread counts over all cached strangers and builds the summary from the message of the
	 * first stranger after sorting. Strangers with 2 and 3 unread give a summary with 5 that shows
	 * the first-sorted one's message. Returns null when no stranger is cached, so no summary
	 * appears.
	 */
	private _Conversation buildStrangerSummary() {
		if (this.strangerConversations.size() == 0) {
			return null;
		}
		int unreadCount = 0;
		List strangerList = new ArrayList();
		Iterator itr = this.strangerConversations.keySet().iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			unreadCount += ((_Conversation) (this.strangerConversations.get(key))).getUnReadCount();
			strangerList.add(this.strangerConversations.get(key));
		}
		sortConversations(strangerList);
		_Conversation c = new _Conversation(((_Conversation) strangerList.get(0)).getMsg());
		c.setUnReadCount(unreadCount);
		return c;
	}

	/**
	 * Counts Msg rows that match both convid and type; the type is bound as its decimal string.
	 */
	public boolean hasMessagesOfType(String convid, int msgType) {
		QueryBuilder qb = new QueryBuilder(Msg.class).where("convid = ? and type = ? ", new String[] { convid, String.valueOf(msgType) });
		long countValue = WZZApp.getInstance().getDatabase().queryCount(qb);
		return countValue > 0L;
	}

	public void saveMessage(Msg msg, boolean isCountUnRead) {
		// A message without objectId or convid is dropped with no signal. Missing timestamps
		// default to now, so updateConversation always copies a non-null updatedAt.
		if (msg.getObjectId() == null || msg.getConvid() == null) {
			return;
		}
		if (msg.getUpdatedAt() == null) {
			msg.setUpdatedAt(new Date());
		}
		if (msg.getCreatedAt() == null) {
			msg.setCreatedAt(new Date());
		}

		saveMessageOnly(msg);
		updateConversation(msg, isCountUnRead);
	}


	/**
	 * Writes only the Msg row; the conversation's latest message, its unread count and the cache
	 * are left unchanged.
	 */
	public void saveMessageOnly(Msg msg) {
        WZZApp.getInstance().getDatabase().save(msg);
	}

	/**
	 * Loads the conversation by convid, or creates one from the message when none exists, and
	 * points it at this message as the latest. It adds one unread when asked, then saves the row
	 * and re-caches it.
	 */
	public void updateConversation(Msg msg, boolean isCountUnRead) {
		_Conversation c = WZZApp.getInstance().getDatabase()
				.queryById(msg.getConvid(), _Conversation.class);
		if (c == null) {
			c = new _Conversation(msg);
		}
		c.setUpdatedAt(msg.getUpdatedAt());
		c.setMsgId(msg.getObjectId());
		c.setMsg(msg);
		if (isCountUnRead) {
			c.addUnReadCount();
		}

        WZZApp.getInstance().getDatabase().save(c);
		cacheConversation(c);
	}

	/**
	 * Rows of a single data type, newest updatedAt first.
	 */
	public List queryConversations(DataType dataType) {
		QueryBuilder qb = new QueryBuilder(_Conversation.class)
				.appendOrderDescBy("updatedAt").where("dataType = ? ",
						new String[] { String.valueOf(dataType.getValue()) });
		return WZZApp.getInstance().getDatabase().query(qb);
	}


	/**
	 * Stranger conversations whose user is now a friend are saved with the FRIEND type and cached
	 * as such. The returned list keeps only those that are still strangers.
	 */
	public List promoteStrangers() {
		List list = queryConversations(DataType.STRANGER);
		if (list == null || list.size() <= 0) {
			return list;
		}
		int length = list.size();
		// Entries are removed while iterating, so length and i are both decremented to keep the
		// next element from being skipped. With [A, B] and A a friend, A is removed at i=0, i goes
		// back to 0, and B, now at index 0, is checked next.
		for (int i = 0; i < length; i++) {
			String userId = ((_Conversation) list.get(i)).getChatUserId();
			if (FriendService.getInstance().isFriend(userId)) {
				((_Conversation) list.get(i)).setDataType(_Conversation.DataType.FRIEND.getValue());
                WZZApp.getInstance().getDatabase().save(list.get(i));

				// Removing before caching drops the entry from the stranger map, so it ends up
				// only in the non-stranger map.
				removeConversation((_Conversation) list.get(i));
				cacheConversation((_Conversation) list.get(i));
				list.remove(list.get(i));
				length--;
				i--;
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private List loadAllConversations() {
		List data = new ArrayList();
		List friendConversations = queryConversations(DataType.FRIEND);
		List strangerConversations = queryConversations(DataType.STRANGER);
		List groupConversations = queryConversations(DataType.GROUP);

		if (strangerConversations != null && strangerConversations.size() > 0) {
			data.addAll(strangerConversations);
		}
		if (friendConversations != null) {
			data.addAll(friendConversations);
		}
		if (groupConversations != null) {
			data.addAll(groupConversations);
		}

		sortConversations(data);
		return data;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void sortConversations(List conversations) {
		// Order comes from ConversationDateComparator, which is given this manager.
		Collections.sort(conversations, new ConversationDateComparator(this));
	}

	/**
	 * Sets the unread count to 0 in the database and the cache; does nothing when no row has this
	 * convid.
	 */
	public void clearUnread(String convid) {
		_Conversation c = WZZApp.getInstance().getDatabase().queryById(convid, _Conversation.class);
		if (c != null) {
			c.setUnReadCount(0);
            WZZApp.getInstance().getDatabase().update(c);
			cacheConversation(c);
		}
	}

	@SuppressWarnings("rawtypes")
	public int getTotalUnreadCount() {
		// Selects only the unReadCount column and sums it over every conversation row, strangers
		// included. It reads the database, not the cache.
		QueryBuilder qb = new QueryBuilder(_Conversation.class);
		String columns[] = { "unReadCount" };
		qb.columns(columns);
		List list = WZZApp.getInstance().getDatabase().query(qb);
		int unread = 0;
		if (list == null || list.size() == 0) {
			return unread;
		}
		for (int i = 0; i < list.size(); i++) {
			unread += ((_Conversation) list.get(i)).getUnReadCount();
		}
		return unread;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List queryMessages(String convid, int limit) {
		// Takes the newest limit messages by createdAt, then reverses them so the oldest comes
		// first. With 50 stored and limit 20, messages 31 to 50 are returned in ascending order.
		QueryBuilder qb = new QueryBuilder(Msg.class).appendOrderDescBy("createdAt").where("convid = ? ", new String[] { convid }).limit(
                        String.valueOf(limit));
		ArrayList list = WZZApp.getInstance().getDatabase().query(qb);
		Collections.reverse(list);
		return list;
	}

	private void deleteConversationByConvid(String convid) {
		deleteConversationById(convid);

	}

	public void deleteConversationForPair(String userId1, String userId2) {
		// The convid is derived from the two user ids by AVOSUtils.convid, then its rows and cache
		// entries are removed through deleteConversationById.
		String convid = AVOSUtils.convid(userId1, userId2);
		deleteConversationByConvid(convid);

		if (this.conversations.containsKey("convid")) {
			this.conversations.remove("convid");
		}
		if (this.strangerConversations.containsKey("convid")) {
			this.strangerConversations.remove("convid");
		}
	}

	public void deleteConversationById(String convid) {
		// The same where clause serves both tables because both filter on a convid column, so a
		// conversation's messages are deleted with it.
		WhereBuilder wb = new WhereBuilder("convid = ? ", new String[] { convid });
		WZZApp.getInstance().getDatabase().delete(_Conversation.class, wb);
		WZZApp.getInstance().getDatabase().delete(Msg.class, wb);
		removeCached(convid);
	}

}
