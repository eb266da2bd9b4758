/*
 * Group lookups go from the static cache to the local database and then to the server. Every hit
 * is written back into the cache, and server hits are also saved to the database. Create and
 * rename go to the server first, then save the returned group locally and cache it. Membership
 * changes and quitting go through the chat session's Group object. Name lookups for invite and
 * removal notices pass through UserService and MemberNamesCallback before reaching the caller's
 * callback.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.Group;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.avobject.ChatGroup;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.entity._User;

import org.xsl781.util.NetUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the group cache, local database copies and server calls for group chats in step.
 * groupCache is static, so every caller shares the same entries, keyed by group objectId.
 */
public class ChatGroupService {

	/**
	 * Each get and put is synchronized, and findGroupLocal starts background threads that may use
	 * the map. Values are _ChatGroup entities, read back by cast.
	 */
	public static Map groupCache = Collections.synchronizedMap(new HashMap());

	private static ChatGroupService instance = null;
	private boolean groupsLoaded = false;

	private ChatGroupService() {
	}

	/**
	 * Synchronized so that two first calls cannot create two instances.
	 */
	public static synchronized ChatGroupService getInstance() {
		if (instance == null) {
			instance = new ChatGroupService();
		}
		return instance;
	}

	public _ChatGroup getCachedGroup(String groupId) {
		return (_ChatGroup) groupCache.get(groupId);
	}

	/**
	 * The list must hold only _ChatGroup items, or the cast fails while iterating. A group with an
	 * existing id replaces the cached one.
	 */
	public void cacheGroups(List list2) {
		// Unchecked cast; a null list throws NullPointerException when the loop starts.
		List<_ChatGroup> list = (List<_ChatGroup>) list2;
		for (_ChatGroup group : list) {
			groupCache.put(group.getObjectId(), group);
		}
	}

	public void cacheGroup(_ChatGroup group) {
		groupCache.put(group.getObjectId(), group);
	}

	public Group getAvosGroup(String groupId) {
		return ChatService.getInstance().getSession().getGroup(groupId);
	}

	/**
	 * Only the first call made while online asks the server. Every later call, and any call made
	 * offline, reads the local database sorted by updatedAt.
	 */
	public List loadMyGroups() throws AVException {
		// Only the database branch uses this query.
		QueryBuilder qb = new QueryBuilder(_ChatGroup.class).appendOrderDescBy("updatedAt");

		//联网的时候从服务器获取最新数据
		List<_ChatGroup> groups;
		if (!this.groupsLoaded && NetUtils.isNetworkAvailable(WZZApp.getInstance())) {
			groups = fetchMyGroupsFromServer();
			// The flag is set only after the server load returns. If fetchMyGroupsFromServer
			// throws, the flag stays false and the next call tries the server again.
			this.groupsLoaded = true;
		} else {
			groups = (List<_ChatGroup>) WZZApp.getInstance().getDatabase().query(qb);
			// Database results are cached here; the server path caches inside
			// fetchMyGroupsFromServer.
			cacheGroups(groups);
		}

		// The server path returns null when it finds no groups, so null is passed through rather
		// than an empty list.
		if(groups != null) {
			//过滤掉自己不在其中的群聊群，只保留自己所在的群聊群
			int groupsSize = groups.size();
			// After a removal the next item moves into slot i, so i and the size both step back.
			// Example: with 3 groups and index 0 removed, i becomes 0 again and the size becomes
			// 2.
			for(int i=0; i < groupsSize; i++) {
				// Removal changes only the returned list; groups already saved and cached stay in
				// the database and the cache.
				if(!groups.get(i).getStrMembers().contains(User.getCurrentUserId())) {
					groups.remove(i);
					groupsSize--;
					i--;
				}
			}
		}
		return groups;
	}

	/**
	 * Asks for groups whose "m" field contains the current user and that have an owner. It saves
	 * and caches only when at least one group is found, and otherwise returns null.
	 */
	private List fetchMyGroupsFromServer() throws AVException {
		List list = null;
		User owner = User.getCurrent();
		AVQuery<ChatGroup> q = AVObject.getQuery(ChatGroup.class);
		q.whereContains("m", owner.getObjectId());
		q.whereNotEqualTo("owner", null);
		q.addDescendingOrder("updatedAt");
		List found = q.find();
		if (found != null && found.size() > 0) {
			list = ChatGroup.toEntityList(found);
			WZZApp.getInstance().getDatabase().save(list);
			cacheGroups(list);
		}
		return list;
	}

	public boolean isOwner(_ChatGroup group, String ownerId) {
		// The group's owner id must not be null; a null ownerId argument just gives false.
		return group.getOwnerId().equals(ownerId);
	}

	public void inviteMembers(String groupId, List members) {
		// UserService turns the members into object ids before the session group invites them.
		getAvosGroup(groupId).inviteMember(
				UserService.getInstance().listUserObjectIds(members));
	}

	public void kickMembers(String groupId, List members) {
		getAvosGroup(groupId).kickMember(
				UserService.getInstance().listUserObjectIds(members));
	}

	public void quitGroup(String groupId) {

		Group group = getAvosGroup(groupId);
		// The leave notice is sent before quit, while the user still belongs to the group.
		ChatService.getInstance().sendGroupEvent(_User.getCurUser().getAlais()+" 主动退出群聊", group);
		group.quit();
	}

	/**
	 * The group is saved and then fetched again, so the entity built from it carries the fields
	 * the server filled in.
	 */
	public _ChatGroup createGroup(String groupName, List members)
			throws AVException {
		ChatGroup group = new ChatGroup();
		group.setOwner(new User(User.getCurrentUserId()));
		group.setName(groupName);
		group.setMembers(members);
		// save and fetch both block and throw AVException on failure, so a failed call leaves
		// nothing saved locally or cached.
		group.save();

		group.fetch();

		return cacheAndSave(group);
	}

	private ChatGroup updateGroupNameRemote(String groupId, String groupName)
			throws AVException {
		ChatGroup group = queryGroupRemote(groupId);
		if (group == null) {
			// A missing group is reported as OBJECT_NOT_FOUND, so renameGroup never passes null to
			// cacheAndSave.
			throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
		}
		group.setName(groupName);
		group.setFetchWhenSave(true);
		group.save();

		group.fetch();

		return group;
	}

	/**
	 * A null group writes nothing and returns null.
	 */
	private _ChatGroup cacheAndSave(ChatGroup group) {
		_ChatGroup pGroup = null;
		if (null != group) {
			pGroup = group.toEntity();
			WZZApp.getInstance().getDatabase().save(pGroup);
			cacheGroup(pGroup);
		}
		return pGroup;
	}


	public _ChatGroup renameGroup(String groupId, String groupName)
			throws AVException {
		ChatGroup group = updateGroupNameRemote(groupId, groupName);
		return cacheAndSave(group);
	}


	/**
	 * Looks in the cache, then the local database, then the server. A null id returns null without
	 * any lookup. Network failures surface as AVException.
	 */
	public _ChatGroup findGroup(String groupId) throws AVException {
		_ChatGroup group = null;
		if (groupId == null) {
			return group;
		}
		group = getCachedGroup(groupId);
		if (group == null) {
			// On a cache miss the database is tried and then the server; both paths cache what
			// they find.
			group = fetchGroupFromDbOrServer(groupId);
		}
		return group;
	}

	/**
	 * Never waits on the network. When neither the cache nor the database has the group, it
	 * returns null now and fetches in the background, so a later call can find it cached.
	 */
	public _ChatGroup findGroupLocal(String groupId) {
		_ChatGroup group = null;
		if (groupId == null) {
			return group;
		}
		group = getCachedGroup(groupId);
		if (group == null) {
            group = WZZApp.getInstance().getDatabase().queryById(groupId,
                    _ChatGroup.class);
			if (group != null) {
				// A database hit is cached so that the next lookup skips the database.
				cacheGroup(group);
			} else {
				// 也许本地缓存被清空过，再去服务器拉一下群聊信息
				GroupFetchTask task = new GroupFetchTask(this, groupId);
				// Each miss starts its own thread, so repeated calls for the same missing id start
				// repeated fetches.
				new Thread(task).start();
			}
		}
		return group;
	}


	/**
	 * Skips the cache and reads the database directly. A database hit is put into the cache.
	 */
	public _ChatGroup fetchGroupFromDbOrServer(String groupId)
			throws AVException {
        _ChatGroup group = WZZApp.getInstance().getDatabase().queryById(groupId,
                _ChatGroup.class);
		if (group == null) {
			// fetchGroupFromServer saves and caches a server result itself.
			group = fetchGroupFromServer(groupId);
		} else {
			cacheGroup(group);
		}
		return group;
	}


	/**
	 * Returns null when the server has no such group. Otherwise it stores the group in the
	 * database and the cache.
	 */
	public _ChatGroup fetchGroupFromServer(String groupId) throws AVException {
		_ChatGroup group = null;
		ChatGroup g = queryGroupRemote(groupId);
		if (g != null) {
			group = g.toEntity();
            WZZApp.getInstance().getDatabase().save(group);
			cacheGroup(group);
		}

		return group;
	}


	public void loadGroupAsync(String groupId, ResultCallback callback) {
		// GroupLoadTask runs the server fetch; this call returns at once, and the result goes to
		// the callback.
		GroupLoadTask cb = new GroupLoadTask(this, callback, groupId);
		cb.execute();
	}

	/**
	 * Returns the single matching group, or null when there is no match.
	 */
	private ChatGroup queryGroupRemote(String groupId) throws AVException {
		AVQuery<ChatGroup> q = AVObject.getQuery(ChatGroup.class);
		q.whereEqualTo("objectId", groupId);
		// The query is limited to one row because only the first row is returned.
		q.limit(1);
		List list = q.find();
		if (list != null && list.size() > 0) {
			return (ChatGroup) list.get(0);
		}
		return null;
	}


	/**
	 * Looks up the names of the removed users, joins them, and then passes the removal text on to
	 * the callback.
	 */
	@SuppressWarnings("rawtypes")
	public void notifyRemovedMembers(List removedMembers, ResultCallback callback) {
		RemovedFromGroupCallback removedFromGroupCallback = new RemovedFromGroupCallback(
				this, callback);
		fetchMemberNames(removedMembers, removedFromGroupCallback);
	}


	public void notifyInvitedMembers(String invitedBy, List invitedMembers, ResultCallback callback) {
		// invitedBy is handed to the wrapping callback together with the caller's callback.
		InvitedToGroupCallback invitedToGroupCallback = new InvitedToGroupCallback(this, invitedBy, callback);
		fetchMemberNames(invitedMembers, invitedToGroupCallback);
	}

	@SuppressWarnings("rawtypes")
	private void fetchMemberNames(List members, ResultCallback callback) {
		// MemberNamesCallback wraps the caller's callback, and loadUsersAsync reports to it.
		UserService.getInstance().loadUsersAsync(members,
				new MemberNamesCallback(this, callback));
	}

}
