/*
 * Sends a chosen picture as a chat message through BaseSendTask, which runs createMsg in the
 * background and reloads the list when it is done. The recipient comes from the activity's
 * chatUser or chatGroup at the moment createMsg runs.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.service.ChatService;

class SendImageTask extends ChatActivity.BaseSendTask {
	final ChatActivity activity;
	/**
	 * imagePath is the local file; ChatActivity passes its last path segment as filename.
	 */
	private final String imagePath;
	private final String filename;

	SendImageTask(ChatActivity activity, Context ctx, boolean showDialog, String imagePath, String filename) {
		// The outer ChatActivity instance binds the inner BaseSendTask constructor.
		activity.super(ctx, showDialog);
		this.activity = activity;
		this.imagePath = imagePath;
		this.filename = filename;
	}

	@Override
	Msg createMsg() {
		// With no chatGroup, the chat user's id is passed. Otherwise the group's object id is used.
		// Both paths go through sendImage with the image path and file name.
		return activity.chatGroup == null ? ChatService.getInstance().sendImage(
                activity.chatUser.getObjectId(), imagePath, filename, activity.group) : ChatService
				.getInstance().sendImage(activity.chatGroup.getObjectId(), imagePath, filename,
                        activity.group);
	}
}
