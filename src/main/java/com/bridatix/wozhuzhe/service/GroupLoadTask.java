/*
 * Fetches one group from the server in the background, skipping the cache and the database. The
 * caller's callback goes to the NetAsyncTaskCallBack base.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.util.NetAsyncTaskCallBack;

/**
 * Runs fetchGroupFromServer in the background. The result is the fetched group, or null if the
 * server has none.
 */
class GroupLoadTask extends NetAsyncTaskCallBack {

	private final String groupId;
	final ChatGroupService manager;

	GroupLoadTask(ChatGroupService chatGroupService, ResultCallback callback, String groupId) {
		super(callback);
		this.manager = chatGroupService;
		this.groupId = groupId;
	}

	@Override
	protected Object doInBack() throws AVException {
		return fetchGroup();
	}

	protected _ChatGroup fetchGroup() throws AVException {
		// The fetch also saves the group to the database and puts it in the cache.
		return this.manager.fetchGroupFromServer(this.groupId);
	}

}
