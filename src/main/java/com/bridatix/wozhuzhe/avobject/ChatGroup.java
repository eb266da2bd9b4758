/*
 * Wraps a realtime group record and converts it into _ChatGroup entities, one at a time or as a
 * list. Members are stored under key "m" and read back as an empty list when missing. Names are
 * shortened on write. The owner is read as a user and cast to User.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.entity._ChatGroup;

import java.util.ArrayList;
import java.util.List;

@AVClassName("AVOSRealtimeGroups")
public class ChatGroup extends AVObject {

	public _ChatGroup toEntity() {
		_ChatGroup _group = new _ChatGroup();
		_group.setObjectId(getObjectId());
		_group.setCreatedAt(getCreatedAt());
		_group.setUpdatedAt(getUpdatedAt());
		_group.setMembers(getMembers());
		_group.setName(getName());
		if(getOwner() != null)
		_group.setOwnerId(getOwner().getObjectId());
		return _group;
	}

	public static List toEntityList(List groupList) {
		// Returns null rather than an empty list for null or empty input; every element must be a
		// ChatGroup, or the cast in the loop fails.
		if (groupList == null || groupList.size() == 0)
			return null;
		List<_ChatGroup> _groupList = new ArrayList<_ChatGroup>();
		for (ChatGroup chatGroup : (List<ChatGroup>)groupList) {
			_groupList.add(chatGroup.toEntity());
		}
		return _groupList;
	}

	public List getMembers() {
		List list = getList("m");
		if(list == null){
			// The empty default is not put back into the record, so a missing "m" stays missing.
			list = new ArrayList();
		}
		return list;
	}

	public void setMembers(List members) {
		put("m",members);
	}

	public String getName() {
		return getString("name");
	}

	public void setName(String name) {
		// Names over 8 characters keep their first 8 and gain "...", so a 10-character name is
		// stored as 11 characters; a null name throws NullPointerException.
		if(name.length()>8){
			name = name.substring(0, 8);
			name = name +"...";
		}
		put("name", name);
	}

	/**
	 * 群主
	 */
	public User getOwner() {
		return getAVUser("owner") == null ? null : User.cast(getAVUser("owner"),User.class);
	}
	/**
	 * 设置群主
	 * @param user
	 */
	public void setOwner(User user) {
		put("owner", user);
	}
	
}
