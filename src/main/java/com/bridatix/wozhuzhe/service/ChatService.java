/*
 * Singleton that wraps the current user's chat Session: it builds Msg entities, sends them through
 * the session or a Group, persists them via ConversationManager, and reacts to send results and
 * incoming messages. Outgoing messages flow sendText/sendLocation/sendFile → createAndSend →
 * buildMsg → dispatch, with storage afterwards unless plain send is used. Incoming messages pass
 * the shield check in onMessageReceived, then go either to a database update (Response type) or to
 * IncomingMessageTask. The watch* methods register SessionCallback watchers that send a message
 * when invoked, and notifyPending plus the handler throttle notifications that all share notifyId.
 */
package com.bridatix.wozhuzhe.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.Group;
import com.avos.avoscloud.Session;
import com.avos.avoscloud.SessionManager;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.avobject.ChatGroup;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity.Msg.RoomType;
import com.bridatix.wozhuzhe.entity.Msg.Status;
import com.bridatix.wozhuzhe.entity.Msg.Type;
import com.bridatix.wozhuzhe.entity._DDMsgContent;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.AVOSUtils;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.FileUtils;
import com.bridatix.wozhuzhe.util.Logger;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.bridatix.wozhuzhe.util.PrefDao;
import com.bridatix.wozhuzhe.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ChatService{

	private static ChatService instance = null;
	/**
	 * True lets the next qualifying message raise a notification; shouldNotify clears it and
	 * schedules handler message 1.
	 */
	boolean notifyPending=true;
	private Handler handler;
	private boolean debugLog = true;
	/**
	 * Fixed id used by every notify and by cancelNotification, so each new notification replaces
	 * the previous one.
	 */
	private final int notifyId = 1;

	private ChatService() {
		// shouldNotify posts and removes message 1 on this handler.
		handler = new NotifyHandler(this);		
	}
	/**
	 * 单例模式
	 */
	public static synchronized ChatService getInstance() {
		if(instance == null)
			instance = new ChatService();
		return instance;
	}

	public Session getSession(){
		// Looked up on every call and keyed by the current user's objectId, so it needs a
		// logged-in user and follows a user switch.
		return SessionManager.getInstance(User.getCurrent().getObjectId());
	}

	public void openSession(){
		// Opened with an empty peer list, so no peer is watched at open time; watchPeer adds peers
		// later.
		if (!getSession().isOpen()){
			getSession().open(new LinkedList<String>());
		}
	}

	public void closeSession(){
		getSession().close();
	}

	public Group getGroup(String groupId){
		return getSession().getGroup(groupId);
	}

	/**
	 * 获得某一个聊天用户的Id
	 */
	public String getUserId(_User user) {
		return user.getObjectId();
	}

	/**
	 * 返回当前用户的Id
	 */
	public String getCurrentUserId() {
		return getUserId(_User.getCurUser());
	}

	public void watchPeer(final String peerId, final SessionCallback callback){
		// With a null peer and a callback, the callback fires at once with a null peer id and
		// nothing is watched.
		if (peerId == null && callback != null) {
			callback.onSessionUpdate(getSession(), peerId);
			return;
		}
		// Already-watched peer: the callback runs immediately and is not registered.
		if (callback != null && getSession().isWatching(peerId)) {
			callback.onSessionUpdate(getSession(), peerId);
		} else {
			if (null != callback) {
				// Otherwise the callback is stored in MsgReceiver.peerWatchers under the peer id
				// and is not invoked here.
				MsgReceiver.peerWatchers.put(peerId, callback);
			}
			List<String> list=new ArrayList<String>();
			list.add(peerId);
			getSession().watchPeers(list);
		}
	}

	public void unwatchPeer(String peerId){
		if (getSession().isWatching(peerId)) {
			List<String> list=new ArrayList<String>();
			list.add(peerId);
			getSession().unwatchPeers(list);
		}
	}

	private Msg buildMsg(String fromPeerId,String toPeerId,Msg.Type type,String content, String id, Group group){
		Msg message = new Msg();
		message.setStatus(Msg.Status.SendStart);
		message.setContent(content);
		Date now=new Date();
		message.setCreatedAt(now);
		message.setUpdatedAt(now);
		message.setFromPeerId(fromPeerId);
		String convid=null;
		// Single chat: recipient set and convid derived from both peer ids; group chat: recipient
		// left unset and convid is the group id, e.g. group "g1" gives convid "g1".
		if (group==null){
			message.setToPeerId(toPeerId);
			message.setRoomType(RoomType.Single);
			convid=AVOSUtils.convid(fromPeerId, toPeerId);
		}else{
			message.setRoomType(RoomType.Group);
			convid=group.getGroupId();
		}
		message.setObjectId(id);
		message.setConvid(convid);
		message.setType(type);
		return message;
	}

	public void storeFriendAppCome(final String fromId, final String toId, boolean linkMan){
		// The request is only stored locally, never sent; the convid check limits it to one
		// FirendApp message per conversation.
		String convid = AVOSUtils.convid(fromId, toId);
		// 保证只插入一条好友请求消息
		if (!ConversationManager.getInstance().hasMessagesOfType(convid, Msg.Type.FirendApp.getValue())){
			String objectId = Utils.uuid();
			String content = WZZApp.getInstance().getResources().getString(R.string.friendAppCome);
			Msg message = buildMsg(fromId, toId, Msg.Type.FirendApp, content, objectId, null);
			ConversationManager.getInstance().saveMessage(message, false);
		}
	}

	/**
	 * 发送消息，并把消息持久化到数据库
	 */
	Msg sendAndStore(String id, Msg.Type type, String content, Group group ,boolean blackMsg) {
		// Sends first, then stores the message while its status is still SendStart; blackMsg is
		// passed on to saveMessage.
		Msg msg = createAndSend(id, type, content, group);
		ConversationManager.getInstance().saveMessage(msg,blackMsg);
		return msg;
	}

	/**
	 * Sends without storing; the watchers use this for their transient message types.
	 */
	Msg send(String id, Msg.Type type,String content, Group group) {
		return createAndSend(id, type, content, group);
	}

	private Msg createAndSend(String id, Type type, String content,	Group group) {
		// Each outgoing message gets a fresh uuid as objectId; in a group chat id does not reach
		// the message because buildMsg ignores toPeerId there.
		String objectId = Utils.uuid();

		String fromPeerId=User.getCurrentUserId();
		String toPeerId=id;

		Msg message=buildMsg(fromPeerId, toPeerId, type, content, objectId, group);

		return dispatch( group, message); 


	}


	private Msg dispatch(Group group, Msg message) {
		// Opens the session first so a send after closeSession still goes out; the same message
		// object is returned with its status unchanged.
		openSession();

		AVMessage avMessage;
		if (group==null){
			avMessage = message.toAVMessage();
			getSession().sendMessage(avMessage);
		}else{
			group.sendMessage(message.toAVMessage());
		}

		System.out.println("========== sendMessage ==== "+message.getContent());

		return message;
	}

	public void loadMessageRefs(List<Msg> messages) throws AVException {
		// Stops at the first AVException; messages after it are not loaded.
		for (Msg msg : messages) {
			loadMessageRefs(msg);
		}
	}

	public void loadMessageRefs(Msg msg) throws AVException {
		if (msg!=null){
			// Single chats preload the chat partner; group chats preload the group by convid and
			// the sender.
			if (msg.getRoomType()==RoomType.Single.getValue()){
				UserService.getInstance().getUserOrFetch(msg.getChatUserId());
			}else{
				ChatGroupService.getInstance().fetchGroupFromDbOrServer(msg.getConvid());
				UserService.getInstance().getUserOrFetch(msg.getFromPeerId());
			}

			// A Topic message's content holds the topic id.
			if (msg.getType()== Msg.Type.Topic.getValue()){
				TopicManager.getInstance().getTopicById(msg.getContent());			}
		}
	}


	public void showNotification(Context context, Msg message, Group group) {
		int icon = context.getApplicationInfo().icon;
		// 点击进入ChatActivity
		Intent intent;
		// Tapping opens the sender's single chat, or the group chat when a group is given.
		if(group == null){
			intent = ChatActivity.singleChatIntent(context, message.getFromPeerId());
		}
		else{
			intent = ChatActivity.groupChatIntent(context, group.getGroupId());
		}
		// A random request code gives each notification its own PendingIntent. Without update
		// flags, a reused request code would return an earlier PendingIntent carrying the old chat extras.
		PendingIntent pend = PendingIntent.getActivity(context,
				new Random().nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = new Notification.Builder(context);
		CharSequence content = message.getNotifyContent();
		String fromName = message.getFromName();
		builder.setContentIntent(pend).setSmallIcon(icon)
		.setWhen(System.currentTimeMillis())
		.setTicker(fromName + "\n" + content)
		.setContentTitle(fromName).setContentText(content)
		.setAutoCancel(true);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = builder.getNotification();
		// 获取设置中的声音/震动设置
		PrefDao prefs = WZZApp.getInstance().getUserPrefs();
		// Sound and vibration are ORed into defaults independently, so both, either or neither may
		// apply.
		if (prefs.isVoiceNotify()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (prefs.isVibrateNotify()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		manager.notify(notifyId, notification);
	}


	public void onMessageReceived(Context context ,AVMessage avatImMsg,Group group){
		Msg msg = Msg.fromAVMessage(avatImMsg);
		// 对方在黑名单中，拒绝接受消息
		if (WZZApp.getInstance().getUserPrefs().isFriendMsgShield(msg.getFromPeerId())) {
			return;
		}
		// Only single-chat messages get the current user as recipient; group messages keep what
		// fromAVMessage produced.
		if(null == group){
			msg.setToPeerId(getCurrentUserId());
		}

		// Ordinary messages go to IncomingMessageTask; Response messages just update the stored
		// row and notify listeners, with no task and no notification.
		if (msg.getType() != Type.Response.getValue()) { 
			runMessageTask(context, msg, group);
		} 

		else{
			
			if (debugLog) {
				Logger.d("=======ChatService onResponseMessage "+msg.getContent());
			} 
			WZZApp.getInstance().getDatabase().update(msg);
			// 通知界面
			MsgListenerRegistry.getInstance().notifyReceived(msg);
		}

	}

	public void runMessageTask(Context context ,Msg msg,Group group){
		new IncomingMessageTask(this, context, false, msg, group, context).execute();
	}

	public void onMessageSent(AVMessage avmsg,Group group) {
		// markSent sets SendSucceed and the current user as sender before the storage check and
		// the listener call see the message.
		Msg message = Msg.fromAVMessage(avmsg);
		this.markSent(message);
		if(this.isStorable(message)){
			ConversationManager.getInstance().saveMessage(message, false);
		}


		if(message.getRoomType() == RoomType.Single.getValue()) {
			// 与指定账号的单聊消息交给MessageService处理
			if(message.getChatUserId().equals(C.JJ_ID)) {
				String msgString = new _DDMsgContent(
						"1", message.getContent()).toString();

				MessageService.getInstance().sendMessage(msgString);
			}
		}

		// 通知界面
		MsgListenerRegistry.getInstance().notifyStatusChanged(message);
	}

	public void onMessageFailure(AVMessage avmsg) {
		Msg msg = Msg.fromAVMessage(avmsg);
		markFailed(msg);
		// Stored only if storable and either a group message or one with a recipient; a
		// single-chat message with a null toPeerId is not stored but listeners are still told.
		if(isStorable(msg)&&(msg.getRoomType()!=RoomType.Single.getValue()||msg.getToPeerId()!=null)){
			ConversationManager.getInstance().saveMessage(msg, false);
		}
		MsgListenerRegistry.getInstance().notifyStatusChanged(msg);
	}

	public void onMessageError(Throwable e) {
		String json = e.getMessage();
		if (debugLog) {
			Logger.d("========ChatService  onMessageError " + json);
		}

		// Only a message text starting with "{" is parsed as an AVMessage and marked failed; null
		// or other text is at most logged.
		if (null != json && json.startsWith("{")) {
			AVMessage msg = new AVMessage(json);
			onMessageFailure(msg);
		}
	}

	public List getGroupMembers(ChatGroup chatGroup) throws AVException{
		List<String> members=chatGroup.getMembers();
		// The HashSet drops duplicate member ids and loses their order.
		Set<String> ids=new HashSet<String>(members);
		return UserService.getInstance().fetchUsersByIds(ids);
	}

	public void resend(Msg msg) {
		Group group=null;
		// Group messages look the group up again in the session by convid; single messages send
		// directly.
		if (msg.getRoomType()==RoomType.Group.getValue()){
			final String groupId=msg.getConvid();
			group=getGroup(groupId);
		}else{
			group=null;
		}
		this.dispatch(group, msg);
		// Status is reset after dispatch, so the stored record shows SendStart.
		msg.setStatus(Msg.Status.SendStart);
		if(isStorable(msg)){
			ConversationManager.getInstance().saveMessage(msg, false);
		}
	}

	public void cancelNotification(Context context) {
		Utils.cancelNotification(context, notifyId);
	}

	/**
	 * 是否需要发通知
	 */
	boolean shouldNotify(Context context, Msg message) {
		// Gates run in order: notifications off, or a group with prompts off; then silent types,
		// shielded senders and non-friends; then any registered listener; only then the throttle.
		PrefDao prefs = WZZApp.getInstance().getUserPrefs();
		if (!prefs.isNotifyWhenNews() || 
				(message.getRoomType() == RoomType.Group.getValue()
				&& !prefs.isGroupPromptWhenNews(message.getConvid()))) {
			return false;
		}
		// 以下类型的消息不需要提醒
		if (message.getType() == Msg.Type.FirendApp.getValue() ||
				message.getType() == Msg.Type.NewComment.getValue() ||
				message.getType() == Msg.Type.DeleteFriend.getValue() ||
				WZZApp.getInstance().getUserPrefs().isFriendMsgShield(message.getFromPeerId()) ||
				!FriendService.getInstance().isFriend(message.getFromPeerId())) {
			
			return false;
		}
		if (MsgListenerRegistry.getInstance().listenerCount() > 0) {
			return false;
		}

		 // Returns true only while notifyPending is set, and then starts a 3000 ms quiet period.
		 // Otherwise message 1 is rescheduled on the handler 3000 ms out and false is returned.
		 if (!notifyPending) {
		 // Calls at 0 ms and 2000 ms with the flag already clear leave message 1 due at 5000 ms,
		 // so a steady burst keeps pushing it back.
		 notifyPending = false;
		 if (handler.hasMessages(1)) {
		 handler.removeMessages(1);
		 }
		 handler.sendEmptyMessageDelayed(1, 3000);
		 } else {
			 notifyPending = false;
			 handler.sendEmptyMessageDelayed(1, 3000);
			 return true;
		 }

		return false;
	}

	/**
	 * 聊天记录是否需要存储
	 * @return false:不需要存储，否则需要存储
	 */
	boolean isStorable(Msg msg) {	
		// NewComment and DeleteFriend are never stored; a FirendApp is stored only while its
		// conversation has none yet; every other type is stored.
		if (msg.getType() == Msg.Type.NewComment.getValue() ||			
				msg.getType() == Msg.Type.DeleteFriend.getValue()||
				(msg.getType() == Msg.Type.FirendApp.getValue()&&ConversationManager.getInstance().hasMessagesOfType(msg.getConvid(), Msg.Type.FirendApp.getValue()) )) {
			return false;
		}
		return true;
	}

	private void markSent(Msg message) {
		// Text and Image keep their content; the two friend-application types get a local string
		// in place of the received text.
		switch (Msg.Type.fromInt(message.getType())) {
		case Text:
			break;
		case Image:
			break;
		case FirendApp:
			String content=WZZApp.getInstance().getResources().getString(R.string.friendAppTo);
			message.setContent(content);
			break;
		case FirendAppPass:
			content=WZZApp.getInstance().getResources().getString(R.string.friendAppPassTo);
			message.setContent(content);
			break;
		default:
			break;
		}
		message.setStatus(Status.SendSucceed);
		// The sender is forced to the current user whatever the server echoed back.
		message.setFromPeerId(User.getCurrentUserId());
	}


	private void markFailed(Msg message) {
		switch (Msg.Type.fromInt(message.getType())) {
		case Text:
			break;
		case Image:
			break;
		case FirendApp:
			String content=WZZApp.getInstance().getResources().getString(R.string.friendAppTo);
			message.setContent(content);
			break;
		case FirendAppPass:
			content=WZZApp.getInstance().getResources().getString(R.string.friendAppPassTo);
			message.setContent(content);
			break;
		default:
			break;
		}
		// Same as markSent except for the SendFailed status.
		message.setStatus(Status.SendFailed);
		message.setFromPeerId(User.getCurrentUserId());
	}

	public Msg sendLocation(String userId, String format, double longitude,
			double latitude, Group group) {
		// Encoded as "format&longitude&latitude", e.g. "addr", 116.4, 39.9 gives
		// "addr&116.4&39.9".
		format = format + "&" + longitude + "&" + latitude;
		return sendAndStore(userId, Msg.Type.Location, format, group,false);
	}

	public Msg sendAudio(String userId, String filename, String audioFilePath, Group group) {
		// Here filename becomes the AVFile name and audioFilePath the local source, the opposite order
		// from sendImage's arguments.
		return sendFile(userId, filename, Type.Audio, audioFilePath, group);
	}

	public Msg sendImage(String userId, String imagePath, String filename, Group group) {
		return sendFile(userId, filename, Type.Image, imagePath, group);
	}

	public Msg sendFile(String userId, String filename, Msg.Type type, String path,
			Group group) {
		AVFile file;
		// The upload finishes before sending; any failure becomes a RuntimeException and no
		// message is sent.
		try {
			file = AVFile.withAbsoluteLocalPath(filename, path);
			file.save();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The message content is the uploaded file's URL.
		Msg msg = createAndSend(userId, type, file.getUrl(), group);
		// 语音从预先录音的文件拷贝一下
		if (msg.getType() == Type.Audio.getValue()) {
			FileUtils.copyFile(new File(path),
					new File(PathUtils.getChatFile(msg.getObjectId())));
		}
		// Stored with saveMessageOnly instead of saveMessage.
		ConversationManager.getInstance().saveMessageOnly(msg);
		return msg;
	}

	public Msg sendText(String id, String content, Group group) {
		return sendAndStore(id, Msg.Type.Text, content, group, false);
	}

	/**
	 * Each watch method registers one watcher for the peer through watchPeer; watchFirstLogin
	 * watches the peer in C.JJ_ID.
	 */
	public void watchFriendAppPass(String peerId) {
		this.watchPeer(peerId, new FriendPassWatcher(this, peerId));
	}

	public void watchFriendApp(String peerId) {
		this.watchPeer(peerId, new FriendAppWatcher(this, peerId));
	}

	public void watchDeleteFriend(String peerId) {
		this.watchPeer(peerId, new DeleteFriendWatcher(this, peerId));
	}

	public void watchNewComment(String peerId) {
		this.watchPeer(peerId, new NewCommentWatcher(this, peerId));
	}

	public void watchTopic(String peerId, String content, Group group) {
		this.watchPeer(peerId, new TopicWatcher(this, peerId, content, group));
	}

	public void watchFirstLogin() {
		this.watchPeer(C.JJ_ID, new FirstLoginWatcher(this));
	}

	public void sendGroupEvent(String msg, Group group) {
		// The peer id is null; the group supplies the conversation id.
		sendAndStore(null,Msg.Type.GROUP_EVENT, msg, group,false);
	}
}
