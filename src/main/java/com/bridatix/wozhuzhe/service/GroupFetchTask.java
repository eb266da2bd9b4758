/*
 * Runnable that asks ChatGroupService to fetch one group from the server on whichever thread runs
 * it; an AVException is only printed, so callers get no failure signal.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;

class GroupFetchTask implements Runnable {

	private final String groupId;
	final ChatGroupService manager;

	GroupFetchTask(ChatGroupService chatGroupService, String groupId) {
		super();
		this.manager = chatGroupService;
		this.groupId = groupId;
	}

	@Override
	public void run() {
		try {
			manager.fetchGroupFromServer(this.groupId);
		} catch (AVException e) {
			e.printStackTrace();
		}
	}
}
