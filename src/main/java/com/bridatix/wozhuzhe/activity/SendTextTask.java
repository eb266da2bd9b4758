package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.service.ChatService;

class SendTextTask extends ChatActivity.BaseSendTask {
	final ChatActivity activity;
	private final String text;
	private final String payload;

	SendTextTask(ChatActivity activity, Context ctx, boolean retry, String text, String payload) {
		// The outer ChatActivity instance binds the inner BaseSendTask constructor.
		activity.super(ctx, retry);
		this.activity = activity;
		this.text = text;
		this.payload = payload;
	}

	@Override
	Msg createMsg() {
		// With no chatGroup, the chat user's id is passed. Otherwise the group's object id is used.
		// Both paths go through sendImage with text and payload.
		return activity.chatGroup == null ? ChatService.getInstance().sendImage(
                activity.chatUser.getObjectId(), text, payload, activity.group) : ChatService
				.getInstance().sendImage(activity.chatGroup.getObjectId(), text, payload,
                        activity.group);
	}
}
