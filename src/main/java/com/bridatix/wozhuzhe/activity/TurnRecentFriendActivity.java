/*
 * Lists recent conversations so a topic can be forwarded to one of them or to a new one. onCreate
 * stores the activity in the static instance, reads the topicId extra, binds the list and adapter,
 * and starts ConversationLoadTask. That task's onPost fills the adapter. Tapping a row runs
 * OpenConversationTask for that conversation. The create button opens AddConversationActivity with
 * the forward-topic action and topicId as objectId.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.RecentConversationAdapter;
import com.bridatix.wozhuzhe.entity._Conversation;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import java.util.List;

/**
 * 会话列表 Activity
 */

public class TurnRecentFriendActivity extends WZZBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate to the most recently created screen; this class never clears it.
	 */
	public static TurnRecentFriendActivity instance = null;

	RecentConversationAdapter adapter;
	ListView conversationList;
	String topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// getExtras() returns null when the intent carries no extras, so this screen expects to be
		// opened through start.
		topicId = getIntent().getExtras().getString("topicId");
		setContentView(R.layout.turn_recent_friend);
		initViews();
		loadConversations();
	}

	private void initViews() {
		findViewById(R.id.btn_create_new_convert).setOnClickListener(this);

		initHeader();

		conversationList = (ListView) findViewById(R.id.convList);
		adapter = new RecentConversationAdapter(this);
		conversationList.setAdapter(adapter);
		conversationList.setOnItemClickListener(this);
	}

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		if (headerLayout != null) {
			headerLayout.showTitle(R.string.chat);
			headerLayout.showLeftBackButton();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The tapped adapter item is cast to _Conversation and handed to the open task.
		_Conversation conversation = (_Conversation) adapter.getItem(position);
		openConversation(conversation);
	}

	public void loadConversations() {
		ConversationLoadTask task = new ConversationLoadTask(activity, false);
		task.execute();
	}

	private void openConversation(_Conversation conversation) {
		OpenConversationTask task = new OpenConversationTask(this, activity, conversation);
		task.execute();
	}

	class ConversationLoadTask extends NetAsyncTask {
		List conversations;

		ConversationLoadTask(Context ctx, boolean cancelable) {
			super(ctx, cancelable);
		}

		@Override
		protected void doInBack() {
			ConversationManager conversationMan = ConversationManager.getInstance();
			conversations = conversationMan.getConversationsWithoutStranger();
		}

		@Override
		protected void onPost(Exception e) {
			if (e != null) {
				e.printStackTrace();
				Utils.toast(ctx, R.string.pleaseCheckNetwork);
			} else {
				adapter.replaceData(conversations);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_new_convert:
			Intent intent = new Intent(activity, AddConversationActivity.class);
			// In AddConversationLoadTask, this action shows only the friend list.
			intent.putExtra("action", C.ACTION_CREATE_CONVERSATION_TURN_TOPIC);
			intent.putExtra("objectId", topicId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Puts topicId into the intent, which onCreate reads back through getExtras.
	 */
	public static void start(Activity _act,String _topicId) {
			Intent intent = new Intent(_act, TurnRecentFriendActivity.class);
			intent.putExtra("topicId", _topicId);
			_act.startActivity(intent);
	}
}
