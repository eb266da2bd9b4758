package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.adapter.ResultCallback;

/**
 * Expects the comma-joined member names as obj. A null name string turns into the text "null".
 */
class RemovedFromGroupCallback implements ResultCallback {

	private final ResultCallback callback;
	final ChatGroupManager2 manager;

	RemovedFromGroupCallback(ChatGroupManager2 chatGroupManager, ResultCallback callback) {
		this.manager = chatGroupManager;
		this.callback = callback;
	}

	@Override
	public void onResult(Exception e, Object obj) {
		reportRemoved(e, (String) obj);
	}

	/**
	 * Produces "<names> 被移出了群聊" and keeps the original exception unchanged.
	 */
	public void reportRemoved(Exception e, String removedMembers) {
		this.callback.onResult(e, (new StringBuilder(String.valueOf(removedMembers)))
				.append(" 被移出了群聊").toString());
	}
}
