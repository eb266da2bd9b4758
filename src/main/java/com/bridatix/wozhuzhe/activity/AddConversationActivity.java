/*
 * Lets the user pick friends from a letter-indexed contact list. Depending on the "action" extra,
 * it then opens a single chat, creates a group, or adds or kicks members of chatGroup. onCreate
 * reads the extras, registers this activity with ChatGroupManager under its class name, builds the
 * views and starts AddConversationLoadTask; showContacts puts a contact list into the adapter.
 * Pressing the header's right button disables it and runs submitSelection, which either opens
 * ChatActivity at once or sends a group request and sets pendingCreate. The group callbacks
 * onMembersAdded and onMembersKicked then notify members and open the group chat, and onDestroy
 * removes the listener by the same class-name key.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.Group;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.GroupMemberAdapter;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatGroupListener;
import com.bridatix.wozhuzhe.service.ChatGroupManager;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.EnLetterView;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import java.util.List;

public class AddConversationActivity extends WZZBaseActivity implements View.OnClickListener, ChatGroupListener {

	/**
	 * This is the group the add and kick actions apply to. While it is null, onMembersAdded and
	 * onMembersKicked return without doing anything.
	 */
	public _ChatGroup chatGroup;
	List<_User> selectedUsers;
	private boolean resumed;
	GroupMemberAdapter contactAdapter;
	TextView rightButton;
	private ListView friendList;
	/**
	 * Read from the intent with -1 as the default. A value that matches no case in submitSelection
	 * leaves the switch with no effect and the sure button still disabled.
	 */
	int action;
	/**
	 * Holds the "objectId" extra. It is the user added for ACTION_CREATE_GROUP_FROM_SINGLE, or the
	 * topic watched for ACTION_CREATE_CONVERSATION_TURN_TOPIC.
	 */
	String objectId;
	private EnLetterView letterView;
	private TextView dialogText;

	/**
	 * Set only when submitSelection sends a group request. The member callbacks ignore every event
	 * while it is false, so group changes this screen did not request never open a chat.
	 */
	private boolean pendingCreate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// action and objectId are read before anything else, because submitSelection and the group
		// callbacks branch on them.
		readIntentExtras();
		setContentView(R.layout.activity_group_add_members);
		// Registered under the class name, which is the key onDestroy uses to remove it.
		ChatGroupManager.getInstance().addListener(this.getClass().getName(), this);
		initViews();
		loadContacts();
	}

	private void readIntentExtras() {
		action = getIntent().getIntExtra("action", -1);
		objectId = getIntent().getStringExtra("objectId");
	}

	private void initViews() {
		initFriendList();
		initHeader();
		initLetterView();
	}

	private void initLetterView() {
		letterView = (EnLetterView) activity.findViewById(R.id.right_letter);
		dialogText = (TextView) activity.findViewById(R.id.dialog);
		letterView.setTextView(dialogText);

		ConversationLetterListener letterListener = new ConversationLetterListener();
		letterView.setOnTouchingLetterChangedListener(letterListener);
	}

	private void initFriendList() {
		friendList = (ListView) activity.findViewById(R.id.list_friends);
	}

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.chat);
		headerLayout.showLeftBackButton();
		rightButton = headerLayout.showRightTextButton(R.string.sure, this);
	}

	public void loadContacts() {
		new AddConversationLoadTask(this, activity, false).execute();
	}

	/**
	 * A null or empty list returns early and leaves the empty-state view as it was. The first
	 * non-empty list creates the adapter, and later lists replace its contents.
	 */
	void showContacts(List users) {
		if (users == null || users.size() == 0)
			return;

		if (contactAdapter == null) {
			contactAdapter = new GroupMemberAdapter(this, users);
			friendList.setAdapter(contactAdapter);
		} else {
			contactAdapter.setList(users);
		}
		if (contactAdapter.getCount() > 0) {
			findViewById(R.id.conversation_nothing).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs after onClick has disabled the right button. Each early return re-enables it so the
	 * user can retry, while the paths that open a chat or send a request leave it disabled.
	 */
	private void submitSelection() {

		if (contactAdapter == null) {
			Utils.showToast(activity, "错误,请稍候再试", Toast.LENGTH_SHORT, false);
			rightButton.setEnabled(true);
			return;
		}

		selectedUsers = contactAdapter.getCheckedItems();
		if (selectedUsers == null || selectedUsers.size() == 0) {
			Utils.showToast(activity, "请选择至少一个以上好友", Toast.LENGTH_SHORT, false);
			rightButton.setEnabled(true);
			return;
		}

		// action codes come from the "action" intent extra
		switch (action) {
		// pendingCreate is set before the call so onMembersKicked and onMembersAdded act on the
		// resulting group callback.
		case C.ACTION_REMOVE_GROUP_MEMBER:
			pendingCreate = true;
			ChatGroupService.getInstance().kickMembers(chatGroup.getObjectId(), selectedUsers);
			break;
		case C.ACTION_ADD_GROUP_MEMBER:
			pendingCreate = true;
			ChatGroupService.getInstance().inviteMembers(chatGroup.getObjectId(), selectedUsers);
			break;
		case C.ACTION_CREATE_CONVERSATION:
		case C.ACTION_CREATE_CONVERSATION_TURN_TOPIC:
		case C.ACTION_CREATE_GROUP_FROM_SINGLE:
			// For ACTION_CREATE_GROUP_FROM_SINGLE the user named by objectId joins the selection
			// before the size check, so one checked friend makes a size of 2 and leads to group
			// creation.
			if (action == C.ACTION_CREATE_GROUP_FROM_SINGLE) {
				pendingCreate = true;
				selectedUsers.add(UserService.getInstance().getUserOrLoadAsync(objectId));
			}
			// 单个好友
			if (selectedUsers.size() == 1) {
				_User chatUser = selectedUsers.get(0);
				// The topic is watched for a single chat only with ACTION_CREATE_CONVERSATION_TURN_TOPIC
				// and a non-null objectId.
				if (objectId != null && action == C.ACTION_CREATE_CONVERSATION_TURN_TOPIC) {
					ChatService.getInstance().watchTopic(chatUser.getObjectId(), objectId, null);
				}
				this.openChat(chatUser, null);
			} else {
				// 建群
				pendingCreate = true;
				// The current user is added so the new group includes the creator. For example,
				// two checked friends plus the current user give AddConversationTask three users;
				// for ACTION_CREATE_GROUP_FROM_SINGLE, one checked friend plus the objectId user
				// plus the current user also make three.
				selectedUsers.add(_User.getCurUser());
				createGroup(selectedUsers);

			}
			break;
		}

	}

	/**
	 * A non-null group takes precedence and puts groupId with singleChat false into the intent.
	 * Otherwise chatUser must be non-null, and its id goes into chatUserId with singleChat true.
	 */
	private void openChat(_User chatUser, _ChatGroup group) {

		// 进入聊天界面时，若在该界面的上层还有转发话题界面，则关闭转发话题界面
		if (TurnRecentFriendActivity.instance != null) {
			TurnRecentFriendActivity.instance.finish();
		}

		// 进入聊天界面时，若在该界面的上层还有群设置界面，则关闭该界面
		if (GroupSettingActivity.instance != null) {
			GroupSettingActivity.instance.finish();
		}

		Intent intent = new Intent(this, ChatActivity.class);
		if (group != null) {
			intent.putExtra("groupId", group.getObjectId());
			intent.putExtra("singleChat", false);
		} else {
			intent.putExtra("chatUserId", chatUser.getObjectId());
			intent.putExtra("singleChat", true);
		}

		startActivity(intent);
		rightButton.setEnabled(false);
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		ChatGroupManager.getInstance().removeListener(this.getClass().getName());
	};

	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	/**
	 * Hands the whole member list, current user included, to AddConversationTask.
	 */
	private void createGroup(List selected) {
		new AddConversationTask(this, activity, selected).execute();
	}

	@Override
	public void onGroupJoined(Group group) {

	}

	@Override
	public void onMembersAdded(Group group, _ChatGroup changedGroup, List members) {
		// Acts only on an add that this screen requested, and only for the group whose id equals
		// chatGroup's object id.
		if (chatGroup == null || !pendingCreate) {
			return;
		}

		if (!group.getGroupId().equals(chatGroup.getObjectId())) {
			return;
		}

		// A member list holding exactly the current user's id counts as the creator joining, so a
		// creation event is sent to the group. Any other list, for example two invited ids, has
		// its members notified through AddConversationCallback.
		if (members == null || members.size() != 1 || !((String) members.get(0)).equals(User.getCurrentUserId())) {
			ChatGroupService.getInstance().notifyInvitedMembers(User.getCurrentUserId(), members,
					new AddConversationCallback(this, group));
		} else {
			ChatService.getInstance().sendGroupEvent(_User.getCurUser().getAlais() + " 创建了群聊", group);
		}

		// Mirrors the single-chat branch: the topic is watched on the group for
		// ACTION_CREATE_CONVERSATION_TURN_TOPIC.
		if (objectId != null && action == C.ACTION_CREATE_CONVERSATION_TURN_TOPIC) {
			ChatService.getInstance().watchTopic(null, objectId, group);
		}
		// The chat opens on changedGroup, the group passed in by the callback, not on chatGroup.
		openChat(null, changedGroup);
	}

	@Override
	public void onMembersLeft(Group group, _ChatGroup chatGroup, List members) {

	}

	@Override
	public void onMembersKicked(Group group, _ChatGroup changedGroup, List members) {
		// Uses the same filter as onMembersAdded: the kick must be one this screen requested, and
		// it must be for chatGroup.
		if (chatGroup == null || !pendingCreate) {
			return;
		}

		if (!group.getGroupId().equals(chatGroup.getObjectId())) {
			return;
		}

		// The removed members are notified before the screen switches to the chat of the updated
		// group.
		ChatGroupService.getInstance().notifyRemovedMembers(members, new GroupMembersRemovedCallback(this, group));

		openChat(null, changedGroup);

	}

	@Override
	public void onGroupQuit(Group group, _ChatGroup chatGroup) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textBtn:
			// Disabled before submitting so that repeated taps cannot send the same request twice.
			rightButton.setEnabled(false);
			submitSelection();
			break;
		default:
			break;
		}

	}

	private class ConversationLetterListener implements EnLetterView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Letter touches do nothing until the contacts have loaded and the adapter exists.
			if (contactAdapter != null) {
				// The selection lands on the first row whose sort letter matches.
				for (int i = 0; i < contactAdapter.getCount(); i++) {
					if (((_User) contactAdapter.getList().get(i)).getSortLetters().equals(s)) {
						friendList.setSelection(i);
						break;
					}
				}
			}
		}
	}
}
