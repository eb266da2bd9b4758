/*
 * Relays a ResultCallback result to the chat service: onResult casts its result object to String
 * and passes it to sendToGroup. sendToGroup sends that string as an event to the group given at
 * construction, through ChatService.sendGroupEvent.
 */
package com.bridatix.wozhuzhe.activity;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.service.ChatService;

/**
 * Sends a group event for this group whenever onResult is called.
 */
class AddConversationCallback implements ResultCallback {
	final AddConversationActivity activity;
	private final Group group;

	AddConversationCallback(AddConversationActivity activity, Group group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public void onResult(Exception exception, Object object) {
		// A result object that is not a String makes this cast throw ClassCastException, and
		// nothing is sent.
		sendToGroup(exception, (String) object);
	}

	public void sendToGroup(Exception exception, String event) {
		ChatService.getInstance().sendGroupEvent(event, this.group);
	}
}
