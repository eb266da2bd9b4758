/*
 * Forwards every change of the friend search field to FriendsActivity.filterFriends, passing the
 * field's whole current text rather than only the changed part.
 */
package com.bridatix.wozhuzhe.activity;

import com.bridatix.wozhuzhe.util.SimpleTextWatcher;

class FriendSearchWatcher extends SimpleTextWatcher {
	final FriendsActivity activity;

	FriendSearchWatcher(FriendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.filterFriends(s.toString());
	}
}
