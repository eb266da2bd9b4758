package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Session;
import com.bridatix.wozhuzhe.WZZApp;

/**
 * The first-login flag is cleared only after the like message is sent. The session and peer id are
 * ignored.
 */
class FirstLoginWatcher implements SessionCallback {
	final ChatService chatService;

	FirstLoginWatcher(ChatService chatService) {
		this.chatService= chatService;
	}

	@Override
	public void onSessionUpdate(Session session, String watchedPeerId) {
		MessageService.getInstance().sendLikeMessage();
		WZZApp.getInstance().getUserPrefs().setFirstLogin(false);
	}
}
