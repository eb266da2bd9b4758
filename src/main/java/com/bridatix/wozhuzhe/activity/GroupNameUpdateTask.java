/*
 * Renames the group shown on the group settings screen in the background, then shows the outcome.
 * doInBack replaces activity.chatGroup with the group returned by the rename call. onPost either
 * updates the name text or shows a toast that depends on the kind of error.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class GroupNameUpdateTask extends NetAsyncTask {


	final GroupSettingActivity activity;
	private final String newName;

	GroupNameUpdateTask(GroupSettingActivity activity, Context ctx, String newName) {
		super(ctx);
		this.activity = activity;
		this.newName = newName;
	}

	@Override
	protected void doInBack() throws AVException {
		// The returned group replaces the activity's copy, so later reads of chatGroup see the new
		// name.
		activity.chatGroup = ChatGroupService.getInstance().renameGroup(activity.chatGroup.getObjectId(), newName);
	}

	@Override
	protected void onPost(Exception e) {
		// On success with a null group, the name text is left unchanged.
		if (e == null) {
			if (activity.chatGroup != null) {
				activity.groupNameText.setText(activity.chatGroup.getName());
			}
		} else if (e instanceof AVException) {
			e.printStackTrace();
			Utils.toast(R.string.pleaseCheckNetwork);
		} else {
			Utils.toast(e.getMessage());
		}
	}
}
