/*
 * When invoked, sends the peer given at construction a NewComment message with fixed text through
 * send, so it is not stored locally.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Session;
import com.bridatix.wozhuzhe.entity.Msg;

class NewCommentWatcher implements SessionCallback {
	private final String peerId;
	final ChatService chatService;

	NewCommentWatcher(ChatService chatService, String peerId) {
		this.chatService= chatService;
		this.peerId = peerId;
	}

	@Override
	public void onSessionUpdate(Session session, String watchedPeerId) {
		String content="新评论...";
		chatService.send(peerId, Msg.Type.NewComment, content, null);
	}
}
