/*
 * Turns a ResultCallback result into a group event. onResult casts the result object to the event
 * text, and sendToGroup passes it to ChatService with the group fixed at construction.
 */
package com.bridatix.wozhuzhe.activity;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.service.ChatService;

/**
 * Callback that sends the removed-members event text it receives to the group, whatever the
 * error.
 */
class GroupMembersRemovedCallback implements ResultCallback {

    final AddConversationActivity activity;
    /**
     * Every call sends to this same group.
     */
    private final Group group;

    GroupMembersRemovedCallback(AddConversationActivity addConversationActivity,
                     Group group) {
        this.activity = addConversationActivity;
        this.group = group;
    }

    @Override
    public void onResult(Exception exception, Object obj) {
        // obj must be the String event text, or the cast throws.
        sendToGroup(exception, (String) obj);
    }

    /**
     * Can be called directly with the event text, which skips the cast in onResult.
     */
    public void sendToGroup(Exception exception, String event) {
        // The exception argument is not consulted.
        ChatService.getInstance().sendGroupEvent(event, group);
    }
}
