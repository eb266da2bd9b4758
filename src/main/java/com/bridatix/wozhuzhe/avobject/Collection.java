/*
 * A user's saved topic, linking the owner and the topic and keeping the topic's title under
 * "name". The title is copied once at construction, so later title changes do not reach it.
 * toEntity nests topic and owner entities only when those pointers are present, and toEntityList
 * returns null for null or empty input.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.entity._Collection;

import java.util.ArrayList;
import java.util.List;

@AVClassName("Collection")
public class Collection extends AVObject{
	
	public Collection(){}
	/**
	 * The topic must be non-null, because its title is read right away.
	 */
	public Collection(Topic topic,User owner){
		this.setOwner(owner);
		this.setTopic(topic);
		this.setName(topic.getTitle());
	}

	public _Collection toEntity() {
		_Collection _collection = new _Collection();
		_collection.setObjectId(getObjectId());
		_collection.setCreatedAt(getCreatedAt());
		_collection.setUpdatedAt(getUpdatedAt());
		// getTopic is called again for each use; Topic.toEntity also converts that topic's owner
		// and block.
		if(getTopic() != null){
			_collection.setTopic(getTopic().toEntity());
			_collection.setTopicId(getTopic().getObjectId());
		}
		if(getOwner() != null){
			_collection.setOwner(getOwner().toEntity());
			_collection.setOwnerId(getOwner().getObjectId());
		}
		_collection.setName(getName());
		return _collection;
	}

	public static List toEntityList(List collectionList) {
		if (collectionList == null || collectionList.size() == 0)
			return null;
		List<_Collection> _collectionList = new ArrayList<_Collection>();
		for (Collection collection : (List<Collection>) collectionList) {
			_collectionList.add(collection.toEntity());
		}
		return _collectionList;
	}
	
	public void setOwner(User owner){
		put("owner",owner);
	}
	public User getOwner(){
		return getAVUser("owner") == null ? null : User.cast(getAVUser("owner"), User.class);
	}
	
	public void setTopic(Topic topic){
		put("topic",topic);
	}
	public Topic getTopic(){
		// The cast expects the stored pointer to come back as a Topic instance.
		return (Topic)getAVObject("topic");
	}
	
	public void setName(String name){
		put("name",name);
	}
	
	public String getName(){
		return getString("name");
	}
}
