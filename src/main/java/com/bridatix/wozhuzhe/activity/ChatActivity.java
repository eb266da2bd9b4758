/*
 * Runs one conversation screen, keyed by a convid that onCreate derives from the two user ids or
 * takes from the group id. LoadMsgsTask is the one reload path. It runs on creation, after every
 * send task, and on each received or status-changed message for this convid. It fetches the peer
 * or group, the newest msgLimit messages and each sender, then replaces the adapter list and
 * clears the unread count. The activity registers as a message listener under its class name from
 * onResume to onPause, so pushes reach it only while it is in the foreground. The send tasks
 * extend BaseSendTask and read chatUser, chatGroup and group from this instance when they run.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.Group;
import com.baidu.mapapi.model.LatLng;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.ChatAdapter;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.service.MsgListener;
import com.bridatix.wozhuzhe.service.MsgListenerRegistry;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.AVOSUtils;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.EmotionEditText;
import com.bridatix.wozhuzhe.view.EmotionPager;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.view.RecordButton;
import com.bridatix.wozhuzhe.xlist.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面：单聊（extra chatUserId，只给chatUserId也算单聊）或群聊（extra groupId，singleChat=false）。
 * 文字与表情、图片、语音、位置的发送，消息记录（下拉加载更早的），陌生人好友请求的同意/忽略。
 */
public class ChatActivity extends WZZBaseActivity implements View.OnClickListener, MsgListener,
		XListView.IXListViewListener {
	public static boolean showSendSucceed = false;

	Context ctx;
	_User currentUser;
	_User chatUser;
	_ChatGroup chatGroup;
	Group group;
	String topicId;
	/**
	 * Number of newest messages each LoadMsgsTask asks ConversationManager for.
	 */
	int msgLimit = 20;
	/**
	 * In single chat convid comes from AVOSUtils.convid of both user ids; in group chat it equals
	 * groupId.
	 */
	private String chatUserId, groupId, convid;
	private ChatAdapter adapter;
	private XListView listView;
	private EmotionEditText textEdit;
	private RecordButton recordBtn;
	private View friendAppView, textLayout, recordLayout, emotionLayout, addLayout;

	public static Intent singleChatIntent(Context context, String userId) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chatUserId", userId);
		intent.putExtra("singleChat", true);
		// FLAG_ACTIVITY_NEW_TASK lets these intents be started from a Context that is not an
		// Activity.
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static Intent groupChatIntent(Context context, String groupId) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("singleChat", false);
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static void startSingleChat(Activity activity, String userId) {
		activity.startActivity(singleChatIntent(activity, userId));
	}

	public static void startGroupChat(Activity activity, String groupId) {
		activity.startActivity(groupChatIntent(activity, groupId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		ctx = this;
		currentUser = _User.getCurUser();
		chatUserId = getIntent().getStringExtra("chatUserId");
		// groupId stays null in single chat, and every later branch tests groupId == null to tell
		// the two modes apart.
		if (getIntent().getBooleanExtra("singleChat", true)) {
			convid = AVOSUtils.convid(currentUser.getObjectId(), chatUserId);
		} else {
			groupId = getIntent().getStringExtra("groupId");
			convid = groupId;
			group = ChatService.getInstance().getGroup(groupId);
		}
		ChatService.getInstance().openSession();
		initViews();
		// toLast is true, so the first load scrolls to the end of the list.
		new LoadMsgsTask(ctx, false, true).execute();
		// The pending friend-request bar is checked only in single chat.
		if (groupId == null) {
			refreshFriendState();
		}
	}

	private void initViews() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showRightImageButton(groupId == null ? R.drawable.btn_chat_single_people_default
				: R.drawable.btn_chat_group_people_default, this);
		listView = (XListView) findViewById(R.id.xListView);
		adapter = new ChatAdapter(this, new ArrayList());
		listView.setAdapter(adapter);
		// Pull-up loading is off, so only pull-down reaches onRefresh.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		friendAppView = findViewById(R.id.chat_friend_application_view);
		textLayout = findViewById(R.id.chatTextLayout);
		recordLayout = findViewById(R.id.chatRecordLayout);
		emotionLayout = findViewById(R.id.chatEmotionLayout);
		addLayout = findViewById(R.id.chatAddLayout);
		textEdit = (EmotionEditText) findViewById(R.id.textEdit);
		((ViewGroup) emotionLayout).addView(new EmotionPager(this, textEdit).getView());
		recordBtn = (RecordButton) findViewById(R.id.recordBtn);
		recordBtn.setRecordEventListener(new RecordFinishListener(this));
		// All these buttons share onClick, which switches on the view id.
		int[] buttons = { R.id.sendBtn, R.id.showEmotionBtn, R.id.showAddBtn, R.id.turnToAudioBtn,
				R.id.turnToTextBtn, R.id.addImageBtn, R.id.addLocationBtn, R.id.btn_app_pass, R.id.btn_app_ignore };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// imageBtn opens the peer's profile in single chat, or the group settings in group chat.
		case R.id.imageBtn:
			if (groupId == null) {
				PersonInfoActivity.launch(this, chatUserId);
			} else {
				startActivity(new Intent(this, GroupSettingActivity.class).putExtra("chatGroupId", groupId));
			}
			break;
		case R.id.sendBtn:
			String text = textEdit.getText().toString();
			// Text that is only whitespace is not sent and stays in the box. Otherwise the box is
			// cleared before the send task starts.
			if (text.trim().length() > 0) {
				textEdit.setText("");
				new SendTextMsgTask(this, ctx, false, text).execute();
			}
			break;
		case R.id.showEmotionBtn:
			toggle(emotionLayout, addLayout);
			break;
		case R.id.showAddBtn:
			toggle(addLayout, emotionLayout);
			break;
		case R.id.turnToAudioBtn:
		case R.id.turnToTextBtn:
			// One case serves both buttons. It shows the record or the text layout and swaps which
			// toggle button is visible.
			boolean toAudio = v.getId() == R.id.turnToAudioBtn;
			recordLayout.setVisibility(toAudio ? View.VISIBLE : View.GONE);
			textLayout.setVisibility(toAudio ? View.GONE : View.VISIBLE);
			findViewById(R.id.turnToAudioBtn).setVisibility(toAudio ? View.GONE : View.VISIBLE);
			findViewById(R.id.turnToTextBtn).setVisibility(toAudio ? View.VISIBLE : View.GONE);
			break;
		case R.id.addImageBtn:
			startActivityForResult(new Intent(this, ImageSelectActivity.class).putExtra(C.TAG, C.TAG_CHAT_PIC_SELECT),
					C.REQUEST_PIC_CHANGED);
			break;
		case R.id.addLocationBtn:
			// The current address and coordinates from LocationManager are sent as they stand when
			// the button is pressed.
			LatLng here = LocationManager.getInstance().getCurrentLatLng();
			new SendLocationTask(this, ctx, false, LocationManager.getInstance().getAddress(), here.latitude,
					here.longitude).execute();
			break;
		case R.id.btn_app_pass:
			new AddFriendTask(this, ctx, chatUserId).execute();
			break;
		case R.id.btn_app_ignore:
			new RejectFriendTask(this, ctx, chatUserId).execute();
			break;
		}
	}

	/**
	 * Always hides the other panel, then flips this one, so at most one of the emotion and add
	 * panels is visible. If emotion is open and showAddBtn is pressed, emotion closes and add
	 * opens.
	 */
	private void toggle(View show, View hide) {
		hide.setVisibility(View.GONE);
		show.setVisibility(show.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picked image with RESULT_OK is sent; the last segment of the path becomes the
		// upload name.
		if (requestCode == C.REQUEST_PIC_CHANGED && resultCode == RESULT_OK) {
			String path = data.getStringExtra("path");
			new SendImageTask(this, ctx, false, path, new File(path).getName()).execute();
		}
	}

	void sendAudioMsg(String audioPath, String topicId) {
		// The recording's file name, taken from the last path segment, is the upload name.
		new SendAudioTask(this, ctx, false, new File(audioPath).getName(), audioPath).execute();
	}

	void resetRecordState() {
		recordBtn.setText(R.string.pressToRecord);
	}

	/**
	 * 对方发来的好友请求还在等待时显示同意/忽略栏。
	 */
	void refreshFriendState() {
		new FriendStateTask(ctx).execute();
	}

	@Override
	public void onRefresh() {
		listView.post(new ChatRefreshRunnable(this));
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MsgListenerRegistry.getInstance().addListener(getClass().getName(), this);
		ChatService.getInstance().cancelNotification(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MsgListenerRegistry.getInstance().removeListener(getClass().getName());
	}

	@Override
	public void onMessageReceived(Msg msg) {
		// Messages for other conversations are ignored; any message for this convid triggers a
		// full reload.
		if (convid.equals(msg.getConvid())) {
			new LoadMsgsTask(ctx, false, true).execute();
		}
	}

	@Override
	public void onMessageStatusChanged(Msg msg) {
		// A status change gets the same full reload as a new message.
		onMessageReceived(msg);
	}

	@Override
	public void onMessageDeleted(Msg msg) {
	}

	/**
	 * Loads the peer or group and the newest messages off the UI thread, then fills the list;
	 * toLast picks the scroll target.
	 */
	class LoadMsgsTask extends NetAsyncTask {
		private final boolean toLast;
		private List msgs;

		LoadMsgsTask(Context ctx, boolean showDialog, boolean toLast) {
			super(ctx, showDialog);
			this.toLast = toLast;
		}

		@Override
		protected void doInBack() throws Exception {
			if (groupId == null) {
				chatUser = UserService.getInstance().getUserOrFetch(chatUserId);
			} else {
				chatGroup = ChatGroupService.getInstance().fetchGroupFromDbOrServer(groupId);
			}
			msgs = ConversationManager.getInstance().queryMessages(convid, msgLimit);
			// ChatAdapter binds a row only when its sender is cached
			for (Object msg : msgs) {
				UserService.getInstance().getUserOrFetch(((Msg) msg).getFromPeerId());
			}
		}

		@Override
		protected void onPost(Exception e) {
			// Stops the pull indicator first, so it also ends when the load failed.
			listView.stopRefresh();
			if (e != null) {
				Utils.toast(ctx, R.string.badNetwork);
				return;
			}
			// The title uses the peer's alias or the group name, and stays unchanged if neither
			// has loaded.
			if (chatUser != null || chatGroup != null) {
				headerLayout.showTitle(chatUser != null ? chatUser.getAlais() : chatGroup.getName());
			}
			int before = adapter.getCount();
			adapter.setList(msgs);
			// If toLast is false, the selection is the number of rows gained: growing from 20 to
			// 40 rows selects row 20.
			listView.setSelection(toLast ? adapter.getCount() : adapter.getCount() - before);
			// The unread count is cleared only after a successful load.
			ConversationManager.getInstance().clearUnread(convid);
		}
	}

	/**
	 * Subclasses build and send their message in createMsg on the background thread; the returned
	 * Msg is not used here.
	 */
	abstract class BaseSendTask extends NetAsyncTask {
		BaseSendTask(Context ctx, boolean showDialog) {
			super(ctx, showDialog);
		}

		abstract Msg createMsg();

		@Override
		protected void doInBack() {
			createMsg();
		}

		@Override
		protected void onPost(Exception e) {
			if (e != null) {
				Utils.toast(ctx, R.string.badNetwork);
			}
			// Reloads even after an error, so the list shows whatever the store holds.
			new LoadMsgsTask(ctx, false, true).execute();
		}
	}

	class FriendStateTask extends NetAsyncTask {
		/**
		 * Written in doInBack and read in onPost.
		 */
		private boolean pending;

		FriendStateTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected void doInBack() throws Exception {
			pending = FriendService.getInstance().hasPendingRequest(chatUserId, currentUser.getObjectId());
			chatUser = UserService.getInstance().getUserOrFetch(chatUserId);
		}

		@Override
		protected void onPost(Exception e) {
			// The bar is shown only when the query succeeded and a request is pending; an error
			// hides it.
			friendAppView.setVisibility(e == null && pending ? View.VISIBLE : View.GONE);
			// The alias is filled whenever chatUser is set, whether by this task or by an earlier
			// load.
			if (chatUser != null) {
				((TextView) findViewById(R.id.text_chat_friend_app_alias)).setText(chatUser.getAlais());
			}
		}
	}
}
