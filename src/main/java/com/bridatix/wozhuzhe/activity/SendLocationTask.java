/*
 * Location-message variant of ChatActivity.BaseSendTask. It supplies createMsg, which hands the
 * address and the coordinates to ChatService.sendLocation.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.service.ChatService;

/**
 * Sends the current chat's location: the chat user's or group's id, the address text and the
 * coordinates.
 */
class SendLocationTask extends ChatActivity.BaseSendTask {
	final ChatActivity activity;
	private final double latitude;
	private final double longitude;
	private final String address;

	SendLocationTask(ChatActivity activity, Context ctx, boolean retry,
			String address, double lat, double lng) {
		// BaseSendTask is an inner class of ChatActivity, so the activity must be given as its
		// enclosing instance.
		activity.super(ctx, retry);
		this.activity = activity;
		this.address = address;
		this.latitude = lat;
		this.longitude = lng;
	}

	@Override
	Msg createMsg() {
		// The group's id is used when chatGroup is set, otherwise the chat user's; activity.group
		// is passed on as it stands.
		return ChatService.getInstance().sendLocation(
				activity.chatGroup == null ? activity.chatUser.getObjectId() : activity.chatGroup.getObjectId(), address, latitude, longitude,
				activity.group);
	}
}
