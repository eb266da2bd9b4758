package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.adapter.ErrorCallback;
import com.bridatix.wozhuzhe.entity._User;

import java.util.List;

/**
 * Turns a loaded list of _User into one alias string, then passes it on to the wrapped callback.
 */
class MemberNamesCallback implements ErrorCallback {

	final ChatGroupService manager;
	private final ErrorCallback callback;

	MemberNamesCallback(ChatGroupService chatGroupService, ErrorCallback callback) {
		this.manager = chatGroupService;
		this.callback = callback;
	}

	@Override
	public void onError(Exception e, Object obj) {
		joinMemberNames(e, (List) obj);
	}

	/**
	 * Aliases are separated by commas with no trailing comma. Example: [A, B, C] gives "A,B,C",
	 * and an empty list gives "".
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

		callback.onError(e, buffer.toString());
	}

}
