/*
 * Wraps a ResultCallback so that a String of removed member names is delivered with the fixed
 * phrase " 被移出了群聊" appended; the error is passed through unchanged.
 */
package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.adapter.ResultCallback;

class RemovedFromGroupCallback implements ResultCallback {

	private final ResultCallback callback;
	final ChatGroupService manager;

	RemovedFromGroupCallback(ChatGroupService chatGroupService, ResultCallback callback) {
		this.manager = chatGroupService;
		this.callback = callback;
	}

	@Override
	public void onResult(Exception e, Object obj) {
		reportRemoved(e, (String) obj);
	}

	public void reportRemoved(Exception e, String removedMembers) {
		this.callback.onResult(e, removedMembers + " 被移出了群聊");
	}
}
