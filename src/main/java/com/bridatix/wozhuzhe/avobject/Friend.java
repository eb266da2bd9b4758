/*
 * A friend relation between a from-user and a to-user with a one-letter status, converted into a
 * _Friend entity. toEntity needs both users to be present: getToUser or getFromUser returning null
 * makes its toEntity call throw NullPointerException. The user ids are cached in fields on first
 * read.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.entity._Friend;

import java.util.ArrayList;
import java.util.List;

@AVClassName("Friend")
public class Friend extends AVObject {
	/**
	 * Once an id is cached, later setFromUser or setToUser calls do not change what the id getters
	 * return on this instance.
	 */
	private String fromUserIdCache;
	private String toUserIdCache;

	public _Friend toEntity() {
		_Friend _friend = new _Friend();
		_friend.setObjectId(getObjectId());
		_friend.setCreatedAt(getCreatedAt());
		_friend.setUpdatedAt(getUpdatedAt());
		_friend.setToUser(getToUser().toEntity());
		_friend.setToUserId(getToUserId());
		_friend.setFromUser(getFromUser().toEntity());
		_friend.setFromUserId(getFromUserId());
		_friend.setStatus(getStatus());
		return _friend;
	}

	public static List toEntityList(List friendList) {
		if (friendList == null || friendList.size() == 0)
			return null;
		List<_Friend> _friendList = new ArrayList<_Friend>();
		for (Friend friend : (List<Friend>) friendList) {
			_friendList.add(friend.toEntity());
		}
		return _friendList;
	}

	public User getFromUser() {
		return getAVUser("fromuser") == null ? null : User.cast(
				getAVUser("fromuser"), User.class);
	}

	public void setFromUser(User user) {
		put("fromuser", user);
	}

	public User getToUser() {
		return getAVUser("touser") == null ? null : User.cast(
				getAVUser("touser"), User.class);
	}

	public void setToUser(User user) {
		put("touser", user);
	}

	public String getFromUserId() {
		if (fromUserIdCache == null) {
			// A null result is not cached, so the id is looked up again on later calls until it
			// becomes non-null.
			fromUserIdCache = (getAVUser("fromuser") == null ? null
					: getAVUser("fromuser").getObjectId());
		}
		return fromUserIdCache;
	}

	public String getToUserId() {
		if (toUserIdCache == null) {
			toUserIdCache = (getAVUser("touser") == null ? null
					: getAVUser("touser").getObjectId());
		}
		return toUserIdCache;
	}

	public void setStatus(String status) {
		// Only O, A, P, N and D are accepted; null or any other value is ignored without error and
		// the earlier status is kept.
		if (status != null && (status.equals("O") || status.equals("A")
				|| status.equals("P") || status.equals("N") || status
					.equals("D"))) {
			put("status", status);
		}
	}

	public String getStatus() {
		return getString("status");
	}
}
