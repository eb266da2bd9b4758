/*
 * Wraps a ResultCallback so that a String of invited member names is turned into a sentence naming
 * the inviter and the invitees.
 */
package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._User;

class InvitedToGroupCallback implements ResultCallback {

	private final String inviterId;
	private final ResultCallback callback;
	final ChatGroupService manager;

	InvitedToGroupCallback(ChatGroupService chatGroupService, String inviterId,
			ResultCallback callback) {
		this.manager = chatGroupService;
		this.inviterId = inviterId;
		this.callback = callback;
	}

	@Override
	public void onResult(Exception e, Object obj) {
		// obj must be a String; the error is passed through unchanged.
		reportInvited(e, (String) obj);
	}

	public void reportInvited(Exception e, String invitedMembers) {
		// The inviter's alias is read at once, so getUserOrLoadAsync must return a non-null user
		// here.
		_User user = UserService.getInstance().getUserOrLoadAsync(inviterId);
		String msg = user.getAlais() + "邀请" + invitedMembers + "加入了群聊";
		callback.onResult(e, msg);
	}

}
