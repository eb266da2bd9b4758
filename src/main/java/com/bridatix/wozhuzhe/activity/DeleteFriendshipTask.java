/*
 * Deletes a friendship for FriendsActivity in the background, then toasts and removes the user
 * from that activity's friendAdapter. The activity's friendAdapter must exist by the time the task
 * succeeds, because onSucceed writes to it directly.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.SimpleNetTask;
import com.bridatix.wozhuzhe.util.Utils;

class DeleteFriendshipTask extends SimpleNetTask {
	final FriendsActivity activity;
	private final _User user;
    /**
     * The current user is captured when the task is built.
     */
    _User currentUser = _User.getCurUser();

	/**
	 * user is the friend to remove; ctx goes to SimpleNetTask.
	 */
	DeleteFriendshipTask(FriendsActivity activity, Context ctx,_User user) {
		super(ctx);
		this.activity = activity;
		this.user = user;
	}

	@Override
	protected void doInBack() throws AVException {
		// Steps run in order: server friendship, chat watch, local conversation. An exception
		// stops the later steps.
		FriendService.getInstance().removeFriendship(
				currentUser.getObjectId(), user.getObjectId());
		ChatService.getInstance().watchDeleteFriend(
				user.getObjectId());
		// Removes the stored conversation between this friend and the current user.
		ConversationManager.getInstance().deleteConversationForPair(user.getObjectId(),
                _User.getCurUser().getObjectId());
	}

	@Override
	public void onSucceed() {
		// Reached only after all three background steps finished.
		Utils.toast(WZZApp.getInstance().getString(R.string.deleteSucceed));
		activity.friendAdapter.removeUser(user);
	}
}
