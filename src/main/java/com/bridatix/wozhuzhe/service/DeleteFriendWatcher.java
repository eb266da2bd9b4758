/*
 * When invoked, sends the peer given at construction a DeleteFriend message with fixed text
 * through send, which does not store it; the session and reported peer are ignored.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Session;
import com.bridatix.wozhuzhe.entity.Msg;

class DeleteFriendWatcher implements SessionCallback {
	private final String peerId;
	final ChatService chatService;

	DeleteFriendWatcher(ChatService chatService, String peerId) {
		this.chatService= chatService;
		this.peerId = peerId;
	}

	@Override
	public void onSessionUpdate(Session session, String watchedPeerId) {
		String content="对方已经把你删除...";
		chatService.send(peerId, Msg.Type.DeleteFriend, content, null);
	}
}
