/*
 * Turns the member ids of activity.chatGroup into user objects in the background. It then appends
 * a few avatar views to the group settings screen in list order.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.SimpleNetTask;

import java.util.List;

/**
 * 获取群组成员并显示头像
 */
class GroupMembersLoadTask extends SimpleNetTask {
	/**
	 * Only the first few entries become avatars; the rest are loaded but not drawn.
	 */
	List members;

	final GroupSettingActivity activity;

	GroupMembersLoadTask(GroupSettingActivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	@Override
	protected void doInBack() {
		// A missing group ends the background step with an exception before any lookup is made.
		if (activity.chatGroup == null) {
			throw new NullPointerException();
		}
		members = UserService.getInstance().getUsersOrFetch(activity.chatGroup.getMembers());
	}

	@Override
	protected void onSucceed() {
		// A null or empty member list adds no avatars.
		if (members == null || members.size() == 0) {
			return;
		}
		// Up to 2 avatars for the owner, 3 otherwise. E.g. a non-owner with 5 members sees 3, and
		// a single member gives 1.
		int preferredAvatarCount = activity.isOwner ? 2 : 3;
		int actualAvatarCount = preferredAvatarCount < members.size() ? preferredAvatarCount : members.size();

		for (int i = 0; i < actualAvatarCount; ++i) {
			_User user = (_User) members.get(i);
			// Each view comes from the activity's createMemberView and is appended in list order.
			activity.groupUsersLayout.addView(activity.createMemberView(user));
		}
	}
}
