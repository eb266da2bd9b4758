/*
 * When invoked, sends the peer given at construction a FirendApp message carrying the
 * friendAppCome string through send, without storing it; the session and reported peer id are
 * unused.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Session;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.entity.Msg;

class FriendAppWatcher implements SessionCallback {
	private final String peerId;
	final ChatService chatService;

	FriendAppWatcher(ChatService chatService, String peerId) {
		this.chatService= chatService;
		this.peerId = peerId;
	}

	@Override
	public void onSessionUpdate(Session session, String watchedPeerId) {
		String content=WZZApp.getInstance().getResources().getString(R.string.friendAppCome);
		chatService.send(peerId, Msg.Type.FirendApp, content, null);
	}
}
