/*
 * A comment on a topic with an author ("user"), a reply target ("touser") and a mentioned user
 * ("atuser"), plus content, type, status and a validity flag. Validity is stored as the string "T"
 * or "F". toEntity converts each related pointer that is present into both an id and a nested
 * entity, so a comment entity carries full user and topic entities.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.entity._Comment;

import java.util.ArrayList;
import java.util.List;

@AVClassName("Comment")
public class Comment extends AVObject {
	public Topic getTopic() {
		// Reads through a plain get and a cast, unlike the typed lookups used for the user
		// pointers.
		return (Topic) get("topic");
	}

	public void setTopic(Topic topic) {
		put("topic", topic);
	}

	public User getUser() {
		return getAVUser("user") == null ? null : User.cast(
				getAVUser("user"), User.class);
	}

	public void setUser(User user) {
		put("user", user);
	}
	
	public User getToUser() {
		return getAVUser("touser") == null ? null : User.cast(
				getAVUser("touser"), User.class);
	}

	public void setToUser(User user) {
		put("touser", user);
	}

	public User getAtUser() {
		return getAVUser("atuser") == null ? null : User.cast(
				getAVUser("atuser"), User.class);
	}

	public void setAtUser(User user) {
		put("atuser", user);
	}

	public String getContent() {
		return getString("content");
	}

	public void setContent(String content) {
		put("content", content);
	}

	public String getType() {
		return getString("type");
	}

	public void setType(String type) {
		put("type", type);
	}

	public String getStatus() {
		return getString("status");
	}

	public void setStatus(String status) {
		put("status", status);
	}
	
	public boolean isValid(){
		// Only a stored "F", after trimming, counts as invalid: " F " gives false, while "T", "f"
		// or a missing key give true.
		if(getString("valid") == null || !getString("valid").trim().equals("F")){
			return true;
		}else{
			return false;
		}
		
	}
   
	public void setValid(boolean valid){
		// Writes "F" for false and "T" for true, the two strings isValid tells apart.
		if(valid == false)
			put("valid", "F");
		else
			put("valid", "T");
	}
	
	public _Comment toEntity() {
		_Comment _comment = new _Comment();
		_comment.setObjectId(getObjectId());
		_comment.setCreatedAt(getCreatedAt());
		_comment.setUpdatedAt(getUpdatedAt());
		if (getTopic() != null) {
			_comment.setTopic(getTopic().toEntity());
			_comment.setTopicId(getTopic().getObjectId());
		}
		if (getUser() != null) {
			_comment.setUserId(getUser().getObjectId());
			_comment.setUser(getUser().toEntity());
		}
		if (getToUser() != null){
			_comment.setToUserId(getToUser().getObjectId());
			_comment.setToUser(getToUser().toEntity());
		}
		if (getAtUser() != null){
			_comment.setAtUserId(getAtUser().getObjectId());
			_comment.setAtUser(getAtUser().toEntity());
		}
		_comment.setType(getType());
		_comment.setStatus(getStatus());
		_comment.setValid(isValid());
		_comment.setContent(getContent());
		return _comment;
	}

	/**
	 * Returns null for null or empty input; every element must be a Comment.
	 */
	public static List toEntityList(List commentList) {
		if (commentList == null || commentList.size() == 0)
			return null;
		List<_Comment> _commentList = new ArrayList<_Comment>();
		for (Comment comment : (List<Comment>) commentList) {
			_commentList.add(comment.toEntity());
		}
		return _commentList;
	}
}
