/*
 * Completion handler for a user-information query. It converts the first result with toEntity,
 * saves it to the local database, then has `ParticipativeTabFragment` refresh its unread count. An
 * empty or null result does nothing.
 */
package com.bridatix.wozhuzhe.fragment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FindCallback;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.UserInstantInformation;

import java.util.List;

class UserInfoLoadCallback extends FindCallback {
	final ParticipativeTabFragment profile;

	UserInfoLoadCallback(ParticipativeTabFragment profile) {
		this.profile = profile;
	}

	public void done(List userInfo, AVException e) {
		if (userInfo != null && userInfo.size() > 0) {
			WZZApp.getInstance().getDatabase().save(((UserInstantInformation) userInfo.get(0)).toEntity());
			this.profile.refreshUnreadCount();
		}
	}
}
