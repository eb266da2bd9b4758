/*
 * Sends a text message for ChatActivity as a BaseSendTask that supplies createMsg. When chatUser
 * is set, the text goes to that user's id. Otherwise it goes to activity.group with a null user
 * id.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.service.ChatService;

class SendTextMsgTask extends ChatActivity.BaseSendTask {

    final ChatActivity activity;
    private final String content;

    SendTextMsgTask(ChatActivity chatActivity, Context ctx, boolean showDialog, String content) {
        // BaseSendTask is an inner class of ChatActivity, so its constructor has to be called
        // through the outer instance.
        chatActivity.super(ctx, showDialog);
        this.activity = chatActivity;
        this.content = content;
    }

    @Override
    Msg createMsg() {
        Msg msg;
        if (null != activity.chatUser) {
            msg = ChatService.getInstance().sendText(
                    activity.chatUser.getObjectId(), content, null);
        } else {
            msg = ChatService.getInstance().sendText(null, content, activity.group);
        }
        return msg;
    }
}
