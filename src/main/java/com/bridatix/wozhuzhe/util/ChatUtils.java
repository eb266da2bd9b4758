/*
 * Fills a user row view from a _User: the avatar is loaded through UserService and getAlais
 * becomes the name text.
 */
package com.bridatix.wozhuzhe.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;

/**
 * 聊天相关的界面工具
 */
public class ChatUtils {

	/**
	 * Shows the user's avatar (R.id.avatar) and nickname (R.id.username) in a user row.
	 */
	public static void setUserView(View row, _User user) {
		// Both views are looked up by id on every call, so the row layout must contain R.id.avatar
		// and R.id.username.
		ImageView avatar = (ImageView) row.findViewById(R.id.avatar);
		TextView name = (TextView) row.findViewById(R.id.username);
		UserService.getInstance().displayAvatar(user.getUserPictureUrl(), avatar);
		name.setText(user.getAlais());
	}
}
