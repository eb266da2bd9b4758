/*
 * A report filed against a topic, linking the reporter, the topic and the topic's title. submit
 * files one for the current user through an id-only pointer and saves it synchronously.
 * reportInBackground passes the topic id to SubmitComplaintTask and starts it.
 */
package com.bridatix.wozhuzhe.avobject;

import android.content.Context;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

@AVClassName("Complaint")
public class Complaint extends AVObject {
	
	public Complaint(){};
	public Complaint(Topic topic,User owner){
		this.setOwner(owner);
		this.setTopic(topic);
		this.setName(topic.getTitle());
	}
	public void setOwner(User owner){
		put("owner",owner);
	}
	
	public void setTopic(Topic topic){
		put("topic",topic);
	}
	
	public void setName(String name){
		put("name",name);
	}
	
	public static void submit(Topic topic) throws AVException{
		// With no signed-in user the id is null, so the pointer carries a null objectId.
		User user = new User(User.getCurrentUserId());
		Complaint complaint = new Complaint(topic,user);
		complaint.save();
	}
	
	public static void reportInBackground(Context context, String topicId){
		SubmitComplaintTask task = new SubmitComplaintTask(context, topicId);
		task.execute();
	}
}
