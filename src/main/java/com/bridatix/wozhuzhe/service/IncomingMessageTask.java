/*
 * doInBack runs in the background and does the network work that the message type needs, then
 * loads the group or the sender. onPost then stores the message, shows a notification and tells
 * listeners. Any exception from doInBack drops the message: it is not stored or delivered, and
 * only a toast is shown.
 */
package com.bridatix.wozhuzhe.service;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.util.AVOSUtils;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Prepares one received message in the background, then stores it, notifies and informs listeners.
 */
class IncomingMessageTask extends NetAsyncTask {
	private final Msg msg;
	private final Group group;
	private final Context context;
	final ChatService chatService;

	/**
	 * ctx goes to the base task; context is used for the toast and the notification.
	 */
	IncomingMessageTask(ChatService chatService, Context ctx, boolean cancelable, Msg message, Group group, Context context) {
		super(ctx, cancelable);
		this.chatService= chatService;
		msg = message;
		this.group = group;
		this.context = context;
	}

	@Override
	protected void doInBack() throws AVException, IOException {
		// 语音消息存储到本地
		if (msg.getType() == Msg.Type.Audio.getValue()) {
			File f=new File(msg.getAudioPath());
			// The content is downloaded to the message's audio path unless that file already
			// exists.
			Utils.downloadFileIfNotExists(msg.getContent(), f);
		}else if (msg.getType()== Msg.Type.Topic.getValue()){
			// The topic is fetched only for its side effects; the returned value is dropped.
			TopicManager.getInstance().getTopicById(msg.getContent());
		}else if (msg.getType()== Msg.Type.FirendAppPass.getValue()){
			// A local string replaces the content before the message is stored.
			msg.setContent(WZZApp.getInstance().getResources().getString(R.string.friendAppPassCome));
			// The sender is cached before the friend list is downloaded. For DeleteFriend the
			// download comes first and the uncache after it.
			FriendService.getInstance().addToCache(msg.getFromPeerId());
			FriendService.getInstance().downloadAllFriends(FriendService.getInstance().getLastUpdatedTime());
		}else if (msg.getType()== Msg.Type.DeleteFriend.getValue()){
			FriendService.getInstance().downloadAllFriends(FriendService.getInstance().getLastUpdatedTime());
			FriendService.getInstance().uncacheFriend(msg.getFromPeerId());
		}else if (msg.getType()== Msg.Type.NewComment.getValue()){
			InstantInfoService.getInstance().refreshInformation();
		}else if (msg.getType()== Msg.Type.FirendApp.getValue()){
			msg.setContent(WZZApp.getInstance().getResources().getString(R.string.friendAppCome));
		}
		else if (msg.getType()==Msg.Type.Text.getValue()){
			// 指定账号发来的文本消息：重新生成消息id和会话id
			if (msg.getFromPeerId().equals(C.JJ_ID)){
				msg.setObjectId(Utils.uuid());
				// The conversation id is rebuilt from the sender and receiver ids.
				String convid = AVOSUtils.convid(msg.getFromPeerId(), msg.getToPeerId());
				msg.setConvid(convid);
			}
		}
		if(group != null){
			// The lookup results are discarded; a failure here also sends the message down the
			// toast path.
			ChatGroupService.getInstance().findGroup(group.getGroupId());
		} else{
			String fromPeerId = msg.getFromPeerId();
			UserService.getInstance().getUserOrFetch(fromPeerId);
		}
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			Utils.toast(context, R.string.badNetwork);
		} else {
			// DeleteFriend messages are never stored, notified or passed to listeners.
			if (msg.getType()!=Msg.Type.DeleteFriend.getValue()){
				// Storing and notifying are each checked on their own; listeners are told either
				// way.
				if (chatService.isStorable(msg)) {
					ConversationManager.getInstance().saveMessage(msg,true);
				}
				if (chatService.shouldNotify(context, msg)) {
					chatService.showNotification(context, msg, group);
				}
				MsgListenerRegistry.getInstance().notifyReceived(msg);
			}
		}
	}

}
