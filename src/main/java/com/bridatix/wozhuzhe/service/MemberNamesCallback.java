/*
 * Wraps a ResultCallback so that a List of _User is turned into one String of their aliases.
 */
package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._User;

import java.util.List;

class MemberNamesCallback implements ResultCallback {

	final ChatGroupService manager;
	private final ResultCallback callback;

	MemberNamesCallback(ChatGroupService chatGroupService, ResultCallback callback) {
		this.manager = chatGroupService;
		this.callback = callback;
	}

	@Override
	public void onResult(Exception e, Object obj) {
		joinMemberNames(e, (List) obj);
	}

	/**
	 * Commas go only between items: three users give "A,B,C", and an empty list gives "". The
	 * error is passed through unchanged.
	 */
	public void joinMemberNames(Exception e, List users) {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		for (int count = users.size(); i < count; i++) {
			_User user = (_User) users.get(i);
			buffer.append(user.getAlais());
			if (i < count - 1) {
				buffer.append(",");
			}
		}

		callback.onResult(e, buffer.toString());
	}

}
