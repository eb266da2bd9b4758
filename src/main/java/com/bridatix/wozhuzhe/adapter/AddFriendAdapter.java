/*
 * Binds user search results into friend-adding rows, each showing a user's alias and avatar. The
 * avatar's click callback hands back that row's user, and the row for the logged-in user is
 * dropped by returning a null view.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

public class AddFriendAdapter extends ListDataAdapter {

	public AddFriendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_add_friend, null);
		}
		final _User user = (_User) items.get(position);
		// The current user is not listed
		if (items == null || items.size() == 0 || user == _User.getCurUser()) {
			// This is an identity comparison, so only the exact object getCurUser() returns is
			// skipped, not another instance of the same user.
			convertView = null;
			return convertView;
		}
		TextView name = (TextView) ViewHolder.findViewById(convertView, R.id.name);
		RoundImageView avatar = (RoundImageView) ViewHolder.findViewById(convertView, R.id.avatar);
		// The listener returns this row's user, captured as final, each time the avatar asks for
		// it.
		avatar.setonClickUserPictureListener(new RoundImageView.onClickUserPictureListener() {
			
			@Override
			public _User onClickUserPicture(View view) {
				return user;
			}
		});

		String avatarUrl = user.getUserPictureUrl();
		UserService.getInstance().displayAvatar(avatarUrl, avatar);
		name.setText(user.getAlais());
		return convertView;
	}

}
