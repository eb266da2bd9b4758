/*
 * Lists conversations with strangers, supplied by ConversationManager.promoteStrangers, in a swipe
 * list. Each resume registers the activity as a message listener under its class name and reloads
 * the list. Each pause unregisters it and sets paused, so a load that finishes later leaves the
 * screen alone. A new message reloads the list. The adapter's conversation callback deletes the
 * conversation, also deletes the stranger when the message is a friend request, and leaves the
 * page once no rows remain.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.StrangerConversationAdapter;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._Conversation;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.service.MsgListener;
import com.bridatix.wozhuzhe.service.MsgListenerRegistry;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.xlist.SwipeListView;

import java.util.List;

/**
 * 从陌生人页面打开的聊天列表页面
 */
public class StrangerConverActivity extends WZZBaseActivity implements
		AdapterView.OnItemClickListener,
		StrangerConversationAdapter.OnConversationClickListener, MsgListener {

	SwipeListView convList;
	StrangerConversationAdapter convAdapter;
	private RelativeLayout emptyView;
	private boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_fragment);
		initViews();
	}

	private void initViews() {
		this.initHeader();
		convList = (SwipeListView) this.findViewById(R.id.convList);
		convAdapter = new StrangerConversationAdapter(this, convList.getRightViewWidth());
		convAdapter.setListener(this);
		convList.setAdapter(convAdapter);
		convList.setOnItemClickListener(this);
		emptyView = (RelativeLayout) findViewById(R.id.conversation_nothing);
		// The empty-state view stays hidden; an empty result finishes the activity instead.
		emptyView.setVisibility(View.GONE);

	}

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.neighbour);
		headerLayout.showLeftBackButton();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		_Conversation conv = (_Conversation) convAdapter.getItem(pos);
		// Only single-room conversations open a chat; taps on other room types do nothing.
		if (conv.getMsg().getRoomType() == Msg.RoomType.Single.getValue()) {
			ChatActivity.startSingleChat(activity, conv.getMsg().getChatUserId());
		}
	}

	public void loadConversations() {
		// No progress dialog is shown, since this runs on every resume and on every received
		// message.
		new ConversationLoadTask(activity, false).execute();
	}

	// 加载会话记录任务
	class ConversationLoadTask extends NetAsyncTask {
		List conversations;
		List previousConversations;

		ConversationLoadTask(Context ctx, boolean showProgress) {
			super(ctx, showProgress);
		}

		@Override
		protected void doInBack() {
			// This runs in NetAsyncTask's background step; the UI is touched only in onPost.
			conversations = ConversationManager.getInstance()
					.promoteStrangers();
		}

		@Override
		protected void onPost(Exception e) {
			// While paused, results and errors alike are dropped, so a load that finishes after
			// onPause neither updates the adapter nor closes the page.
			if (!paused) {
				if (e != null) {
					e.printStackTrace();
					Utils.toast(ctx, R.string.pleaseCheckNetwork);
				} else {
					if (previousConversations != null) {
						previousConversations.size();
					}
					if (conversations != null && conversations.size() > 0) {
						convAdapter.replaceData(conversations);
					} else {
						// 陌生人列表为空时关闭页面
						StrangerConverActivity.this.finish();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// The class name is the registry key, and onPause removes the listener under the same key.
		MsgListenerRegistry.getInstance().addListener(this.getClass().getName(),
				this);
		loadConversations();
	}

	@Override
	public void onPause() {
		super.onPause();
		MsgListenerRegistry.getInstance().removeListener(this.getClass().getName());
		paused = true;
	}

	@Override
	public void onMessageReceived(Msg msg) {
		loadConversations();
	}

	@Override
	public void onMessageStatusChanged(Msg msg) {
	}

	@Override
	public void onMessageDeleted(Msg msg) {
	}

	@Override
	public void onConversationClick(View v, int postion, _Conversation conv) {
		// For a friend-request message, DeleteStrangerTask is started for the sender before the
		// conversation is deleted.
		if (conv.getMsg().getType() == Msg.Type.FirendApp.getValue()) {
			this.deleteStranger(conv.getMsg().getFromPeerId());
		}
		ConversationManager.getInstance().deleteConversationById(
				conv.getConvid());
		convAdapter.removeAt(postion);
		// Removing the last row leaves the page through onBackPressed.
		if(convAdapter.getCount()<=0){
			this.activity.onBackPressed();
		}
	}

	private void deleteStranger(String userId) {
		new DeleteStrangerTask(this, activity, userId).execute();
	}

}
