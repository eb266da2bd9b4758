/*
 * Sends a recorded clip as a chat message. BaseSendTask calls createMsg in the background and
 * reloads the list afterward. chatUser and group are read from the owning ChatActivity when
 * createMsg runs, not when the task is built.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.service.ChatService;

/**
 * Sends the recording at audioPath, uploaded under filename, through sendAudio. The chat user id is
 * passed only when chatUser is set.
 */
class SendAudioTask extends ChatActivity.BaseSendTask {

    final ChatActivity activity;
    private final String filename;
    /**
     * audioPath is the local recording; ChatActivity passes the last segment of that path as
     * filename.
     */
    private final String audioPath;

    SendAudioTask(ChatActivity chatActivity, Context ctx, boolean showDialog,
                     String filename, String audioPath) {
        // The qualified super call is needed because BaseSendTask is an inner class of
        // ChatActivity.
        chatActivity.super(ctx, showDialog);
        this.activity = chatActivity;
        this.filename = filename;
        this.audioPath = audioPath;
    }

    @Override
    Msg createMsg() {
        Msg msg;
        // chatUser is null in group chat, where LoadMsgsTask does not set it, and before the first
        // load finishes.
        if (null == activity.chatUser) {
            // activity.group is passed in both branches, not only when there is no chat user.
            msg = ChatService.getInstance().sendAudio(null, filename, audioPath,
                    activity.group);
        } else {
            msg = ChatService.getInstance().sendAudio(
                    activity.chatUser.getObjectId(), filename, audioPath, activity.group);
        }
        return msg;
    }
}
