package com.bridatix.wozhuzhe.activity;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.adapter.ErrorCallback;
import com.bridatix.wozhuzhe.service.ChatService;

/**
 * Error callback that sends a group event for the conversation id it receives, whatever the error.
 */
class GroupMembersRemovedCallback implements ErrorCallback {

    final AddConversationActivity activity;
    private final Group group;

    GroupMembersRemovedCallback(AddConversationActivity addConversationActivity,
                     Group group) {
        this.activity = addConversationActivity;
        this.group = group;
    }

    @Override
    public void onError(Exception exception, Object obj) {
        // obj must be a String conversation id, or the cast throws.
        String conversationId = (String) obj;
        addToGroup(exception, conversationId);
    }

    public void addToGroup(Exception exception, String conversationId) {
        // The exception argument is not consulted.
        ChatService.getInstance().sendGroupEvent(conversationId, group);
    }
}
