/*
 * A topic post with an owner, a block, content, title, type, two image files and four counters.
 * The no-argument constructor puts 0 into each counter so a new topic is saved with explicit
 * zeros; the id constructor makes a pointer without them. toEntity converts the owner and block,
 * the image URLs, the counters and validity. The comment and complaint counters are incremented
 * and saved in the background with fetch-when-save.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.bridatix.wozhuzhe.entity._Topic;

import java.util.ArrayList;
import java.util.List;

@AVClassName("Topic")
public class Topic extends AVObject{
	
	/**
	 * isValid and setValid work on the stored "valid" key and do not read or write this field.
	 */
	public boolean valid=false;

	/**
	 * 初始化数据库中的一些默认属性
	 */
	public Topic(){
		this.setCommentCount(0);
		this.setComplaintCount(0);
		this.setPraiseCount(0);
		this.setReferenceCount(0);
	}
	
	public Topic(String objectId){
		this.setObjectId(objectId);
	}

	public _Topic toEntity(){
		_Topic _topic = new _Topic();
		_topic.setObjectId(this.getObjectId());
		_topic.setCreatedAt(this.getCreatedAt());
		_topic.setUpdatedAt(this.getUpdatedAt());
		if(this.getOwner() != null){
			_topic.setOwner(this.getOwner().toEntity());
			_topic.setOwnerId(this.getOwner().getObjectId());
		}
		// The block is converted only when it has an id, but Block.toEntity can still return null
		// for a pointer lacking name or location; then blockId is set while the nested block is
		// null.
		if(this.getBlock() != null&&this.getBlock().getObjectId()!=null){
			_topic.setBlock(this.getBlock().toEntity());
			_topic.setBlockId(this.getBlock().getObjectId());
		}
		_topic.setContent(this.getContent());
		_topic.setTitle(this.getTitle());
		_topic.setType(this.getType());
		_topic.setFaceimg(this.getFaceImageUrl());
		_topic.setOriginimg(this.getOriginImageUrl());
		_topic.setCommentCount(this.getCommentCount());
		_topic.setComplaintCount(this.getComplaintCount());
		_topic.setPraiseCount(this.getPraiseCount());
		_topic.setReferenceCount(this.getReferenceCount());
		_topic.setAVOSVaild(this.isValid());
		return _topic;
	}
	
	public static List toEntityList(List topicList){
		// Returns null for null or empty input; every element must be a Topic.
		if(topicList == null || topicList.size() ==0 )
			return null;
		List<_Topic> _topicList = new ArrayList<_Topic>();
		for(Topic topic : (List<Topic>)topicList){
			_topicList.add(topic.toEntity());
		}
		return _topicList;
	}

	/**
	 * 发布者
	 */
	public User getOwner(){
		return getAVUser("owner") == null ? null : User.cast(getAVUser("owner"), User.class);
	}
	
	public void setOwner(User owner){
		put("owner",owner);
	}
	/**
	 * 所在的地区
	 */
	public Block getBlock(){
		return (Block)getAVObject("block");
	}
	
	public void setBlock(Block block){
		put("block",block);
	}
	
	public void incrementCommentCount(){
		// Fetch-when-save brings back the server's counter after the save; saveInBackground
		// returns before the save finishes.
		increment("commentCount");
		setFetchWhenSave(true);
		saveInBackground();
	}
	
	public void incrementComplaintCount(){
		increment("complaintCount");
		setFetchWhenSave(true);
		saveInBackground();
	}
	
	public String getContent(){
		return getString("content");
	}
	
	public String getTitle(){
		return getString("title");
	}

	public void setContent(String content){
		put ("content",content);
	}
	
	public void setTitle(String title){
		put ("title",title);
	}	
	
	public String getFaceImageUrl(){
		// Gives null when no face image file is stored.
		return getAVFile("faceimg") == null ? null : getAVFile("faceimg").getUrl();
	}
	
	public void setFaceImg(AVFile file){
		put("faceimg",file);
	}
	
	public String getOriginImageUrl(){
		return getAVFile("originimg") == null ? null : getAVFile("originimg").getUrl();
	}
	
	public void setOriginImg(AVFile file){
		put("originimg",file);
	}
	
	public String getType(){
		return getString("type");
	}
	
	public void setType(String type){
		put("type",type);
	}
	
	public int getCommentCount(){
		return getInt("commentCount");
	}
	
	public void setCommentCount(int commentCount){
		put("commentCount",commentCount);
	}
	
	public int getComplaintCount(){
		return getInt("complaintCount");
	}
	
	public void setComplaintCount(int complaintCount){
		put("complaintCount",complaintCount);
	}
	
	public int getPraiseCount(){
		return getInt("praiseCount");
	}
	
	public void setPraiseCount(int praiseCount){
		put("praiseCount",praiseCount);
	}

	public int getReferenceCount(){
		return getInt("referenceCount");
	}

	public void setReferenceCount(int referenceCount){
		put("referenceCount",referenceCount);
	}

	public void setValid(boolean b) {
		// Writes "T" or "F"; only an exact "F" reads as invalid, since there is no trimming here,
		// so " F" reads as valid.
		if(b)
			this.put("valid", "T");
		else
			this.put("valid", "F");		
	}
	public boolean isValid(){
		String v = getString("valid");
		return v==null || !v.equals("F");
	}
}
