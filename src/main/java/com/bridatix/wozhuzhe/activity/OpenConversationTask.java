/*
 * Opens a chat from a conversation picked in TurnRecentFriendActivity, first watching the
 * activity's topicId through ChatService. For a single chat, it loads the chat partner and watches
 * the topic with no group. For a group chat, it loads the sender and the group and watches with
 * that group. On success, onPost starts the matching chat screen and finishes the picker.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.Activity;
import android.content.Context;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._Conversation;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.Logger;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class OpenConversationTask extends NetAsyncTask {

    final TurnRecentFriendActivity activity;
    private final _Conversation conversation;
    _User user = null;

    OpenConversationTask(TurnRecentFriendActivity activity,
                         Context ctx, _Conversation conversation) {
        super(ctx);
        this.activity = activity;
        this.conversation = conversation;
    }

    @Override
    protected void doInBack() {
        try {
            if (conversation.getMsg().getRoomType() == Msg.RoomType.Single
                    .getValue()) {
                user = UserService.getInstance().getUserOrLoadAsync(
                        conversation.getMsg().getChatUserId());
                // If the partner cannot be loaded, no topic is watched but no exception is raised,
                // so onPost still opens the chat.
                if (null != user) {
                    Logger.d("------>主题 id = " + activity.topicId);
                    ChatService.getInstance().watchTopic(user.getObjectId(),
                            activity.topicId, null);
                }
            } else {
                _User fromUser = UserService.getInstance().getUserOrLoadAsync(
                        conversation.getMsg().getFromPeerId());
                if (null == fromUser) {
                    // A missing sender becomes an exception, so onPost skips opening the group
                    // chat.
                    throw new Exception("本地中找不到发送用户对象");
                }
                Group group = ChatService.getInstance().getGroup(
                        conversation.getChatGroupId());
                ChatService.getInstance().watchTopic(fromUser.getObjectId(),
                        activity.topicId, group);
            }
        } catch (Throwable t) {
            // doInBack declares no checked exceptions, so every Throwable, including the one
            // above, is rethrown unchanged through sneakyThrow rather than wrapped.
            throw OpenConversationTask.<RuntimeException>sneakyThrow(t);
        }
    }

    @Override
    protected void onPost(Exception exception) {
        if (exception != null) {
            // Failures are only printed, and the picker stays open.
            exception.printStackTrace();
        } else {
            if (conversation.getMsg().getRoomType() == Msg.RoomType.Single
                    .getValue()) {
                // ctx is cast to Activity, so the task must be built with an Activity context.
                ChatActivity.startSingleChat((Activity) ctx, conversation.getChatUserId());
            } else {
                ChatActivity.startGroupChat((Activity) ctx, conversation.getChatGroupId());
            }
            activity.finish();
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T does nothing at run time, so the original throwable is
        // thrown as it is. The return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
