/*
 * Bound to the main looper, so notifyPending is always written on the main thread, whoever sends
 * the message. Messages with any other what value are ignored.
 */
package com.bridatix.wozhuzhe.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 ends the notification quiet period: it sets chatService.notifyPending again.
 */
class NotifyHandler extends Handler {

	final ChatService chatService;

	NotifyHandler(ChatService chatService) {
		super(Looper.getMainLooper());
		this.chatService = chatService;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			chatService.notifyPending = true;
		}
	}
}
