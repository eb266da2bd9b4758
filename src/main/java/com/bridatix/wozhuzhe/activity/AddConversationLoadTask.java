/*
 * Loads the data for the contact picker screen off the main thread, then fills that screen
 * according to its action. doInBack reads the local friend list. Depending on activity.action, it
 * also fetches a chat group and its member users, or a single user. onPost either shows a toast on
 * failure or calls onSucceed. onSucceed passes friends or members to activity.showContacts, marks
 * preselected users, and sets the header title when a group was loaded. The task reads
 * activity.action and activity.objectId and writes activity.chatGroup, so the activity must set
 * action and objectId before execute.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.SimpleNetTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.ArrayList;
import java.util.List;

class AddConversationLoadTask extends SimpleNetTask {
	/**
	 * Read from the local friends store in doInBack; the add, create-from-single and
	 * create-conversation actions display it.
	 */
	List friends;

	/**
	 * Users to display or to preselect; it stays null for the actions the switch in doInBack does
	 * not handle.
	 */
	List members;

	final AddConversationActivity activity;

	AddConversationLoadTask(AddConversationActivity activity, Context ctx, boolean cancelable) {
		super(ctx, cancelable);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws AVException {
		// 获取朋友列表
		friends = FriendService.getInstance().getLocalFriends();
		// The remove, add and show member actions load the group and its members.
		// ACTION_CREATE_GROUP_FROM_SINGLE loads the single user with objectId. Other actions leave
		// members null.
		switch (activity.action) {
		// 获取群成员
		case C.ACTION_REMOVE_GROUP_MEMBER:
		case C.ACTION_ADD_GROUP_MEMBER:
		case C.ACTION_SHOW_GROUP_MEMBER:
			activity.chatGroup = ChatGroupService.getInstance().fetchGroupFromDbOrServer(activity.objectId);
			// The group's member ids are turned into user objects, taken locally or fetched.
			members = UserService.getInstance().getUsersOrFetch(activity.chatGroup.getMembers());
			break;
		case C.ACTION_CREATE_GROUP_FROM_SINGLE:
			members = new ArrayList();
			members.add(UserService.getInstance().getUserOrFetch(activity.objectId));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPost(Exception e) {
		// Every failure gets the same no-friends toast, and onSucceed does not run, so nothing is
		// shown.
		if (e != null) {
			e.printStackTrace();
			Utils.showToast(ctx, R.string.nofriends, Toast.LENGTH_SHORT, false);
		} else {
			onSucceed();
		}
	}

	@Override
	public void onSucceed() {
		switch (activity.action) {
		case C.ACTION_REMOVE_GROUP_MEMBER:
			// 去掉当前用户
			if (members != null) {
				// Drops the entry whose objectId matches the current user, so the list offered for
				// removal holds only other members.
				for(int i = 0 ; i < members.size() ; i++){
					if(((_User) members.get(i)).getObjectId().equals(User.getCurrentUserId())){
						members.remove(i);
					}
				}
			}
			activity.showContacts(members);
			break;
		case C.ACTION_ADD_GROUP_MEMBER:
		case C.ACTION_CREATE_GROUP_FROM_SINGLE:
			// Shows all friends, then ticks the group's existing members, or the single user, as
			// already selected.
			activity.showContacts(friends);
			if (activity.contactAdapter != null) // no friends: no adapter
				activity.contactAdapter.setSelectedUsers(members);
			break;
		case C.ACTION_CREATE_CONVERSATION:
		case C.ACTION_CREATE_CONVERSATION_TURN_TOPIC:
	    	activity.showContacts(friends);
	    	break;
		case C.ACTION_SHOW_GROUP_MEMBER:
			activity.showContacts(members);
			// Viewing members has no confirm step, so the right header button is hidden and rows
			// cannot be selected.
			activity.rightButton.setVisibility(View.INVISIBLE);
			activity.contactAdapter.setSelectable(false);
			break;
		default:
			break;
		}
		// 如果当前 Activity 展示的是某个群的信息，需要更新标题
		if (activity.chatGroup != null) {
			// chatGroup is set in doInBack only for the remove, add and show member actions.
			activity.headerLayout.showTitle(activity.chatGroup.getTitle());
		}
	}
}
