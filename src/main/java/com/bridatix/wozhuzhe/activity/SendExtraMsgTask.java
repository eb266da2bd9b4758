package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.service.ChatService;

/**
 * Sends content through sendAudio with an extra peerId. The chat user id is passed only when
 * chatUser is set.
 */
class SendExtraMsgTask extends ChatActivity.BaseSendTask {

    final ChatActivity activity;
    private final String content;
    private final String peerId;

    SendExtraMsgTask(ChatActivity chatActivity, Context ctx, boolean showDialog,
                     String content, String peerId) {
        // The qualified super call is needed because BaseSendTask is an inner class of
        // ChatActivity.
        chatActivity.super(ctx, showDialog);
        this.activity = chatActivity;
        this.content = content;
        this.peerId = peerId;
    }

    @Override
    Msg createMsg() {
        Msg msg;
        if (null == activity.chatUser) {
            // activity.group is passed in both branches, not only when there is no chat user.
            msg = ChatService.getInstance().sendAudio(null, content, peerId,
                    activity.group);
        } else {
            msg = ChatService.getInstance().sendAudio(
                    activity.chatUser.getObjectId(), content, peerId, activity.group);
        }
        return msg;
    }
}
