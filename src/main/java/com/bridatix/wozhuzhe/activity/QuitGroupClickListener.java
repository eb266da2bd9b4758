/*
 * Dialog button handler for leaving a group. Whichever button triggers it, it deletes the local
 * conversation keyed by the chat group's objectId and then closes the settings screen.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.DialogInterface;

import com.bridatix.wozhuzhe.service.ConversationManager;

class QuitGroupClickListener implements DialogInterface.OnClickListener {

    final GroupSettingActivity activity;

    QuitGroupClickListener(GroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ConversationManager.getInstance().deleteConversationById(activity.chatGroup.getObjectId());
		//退群，本地删除聊天的记录
		activity.finish();
	}
}
