/*
 * Calls the cloud function "searchfocus" with the user id, function type, time range and limit,
 * then turns each returned map into a topic through TopicManager.buildTopic, in the returned
 * order.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusSearcher {
	
	public static List searchFocus(String userid, String dimensiontype, Date begintime, Date endtime, int limit) throws AVException{

		Map<String ,Object> map = new HashMap<String ,Object>();
		map.put("userid", userid);
		map.put("functype",dimensiontype);
		map.put("begintime", begintime);
		map.put("endtime", endtime);
		map.put("limit", limit);
		// The result is cast to a raw List of maps; a null result fails at size().
		List maps=(List)AVCloud.callFunction("searchfocus", map);
		List topics=new ArrayList();
		for (int i=0;i<maps.size();i++) {
			Map topicmap = (Map)maps.get(i);
			topics.add(TopicManager.getInstance().buildTopic(topicmap));
		}
		
		return topics;

	}

}
