/*
 * A per-user follow-count record linked to its owner, converted into _UserInstantInformation
 * together with the owner's id.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.entity._UserInstantInformation;

import java.io.Serializable;

@AVClassName("UserInstantInformation")
public class UserInstantInformation extends AVObject implements Serializable {

	public _UserInstantInformation toEntity() {
		_UserInstantInformation _entity = new _UserInstantInformation();
		_entity.setObjectId(this.getObjectId());
		_entity.setCreatedAt(this.getCreatedAt());
		_entity.setUpdatedAt(this.getUpdatedAt());
		_entity.setFollowCount(this.getFollowCount());
		// An owner is required: when "owner" is missing, getOwner returns null and getObjectId
		// throws NullPointerException.
		_entity.setOwnerId(getOwner().getObjectId());
		return _entity;
	}
	
	public User getOwner(){
		return getAVUser("owner") == null ? null : User.cast(getAVUser("owner"), User.class);
	}
	
	public void setOwner(User owner){
		put("owner",owner);
	}
	
	public int getFollowCount() {
		return this.getInt("followCount");
	}

	public void setFollowCount(int followCount) {
		this.put("followCount", followCount);
	}
}
