/*
 * Routes taps inside a comment row by the id of the tapped view. The topic_owner_face id opens the
 * commenter either as a standalone card screen or as a user fragment, and the linearLayout1 id
 * opens the commented topic. The comment and routing options are fixed at construction and read
 * only in onClick. The fragment paths cast the activity to WZZFragActivity, so any caller that
 * reaches them must pass that kind of activity.
 */
package com.bridatix.wozhuzhe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.activity.PersonCardActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.service.FriendService;

/**
 * 评论列表项上的点击事件
 */
public class CommentClickListener implements View.OnClickListener {

	private _Comment comment;
	private Activity activity;
	private boolean openInFragment;
	private int fragmentBoxId;
	/**
	 * When true, avatar taps are ignored; UserParticipativeAdapter passes its followHidden flag
	 * here.
	 */
	private boolean showProfile;

	/**
	 * 参数含义：
	 * 
	 * @param comment
	 *            评论
	 * @param activity
	 *            打开主题的Activity
	 * @param openInFragment
	 *            在哪个页面打开主题
	 * @param fragmentBoxId
	 *            打开fragment的view id
	 */
	public CommentClickListener(_Comment comment, Activity activity, boolean openInFragment, int fragmentBoxId, boolean showProfile) {
		this.comment = comment;
		this.activity = activity;
		this.openInFragment = openInFragment;
		this.fragmentBoxId = fragmentBoxId;
		this.showProfile = showProfile;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_owner_face:
			if (!showProfile && comment.getUser() != null) {
				// Users who are neither friends nor the signed-in user get the separate card
				// screen; friends and the user's own comments open in fragmentBoxId instead.
				if (!FriendService.getInstance().isFriend(comment.getUserId()) && !comment.getUserId().equals(User.getCurrent().getObjectId())) {
					// 打开名片
					Intent intent = new Intent(activity, PersonCardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", comment.getUser());
					intent.putExtras(bundle);
					activity.startActivity(intent);

				} else {
					((WZZFragActivity) activity).showUserFragment(fragmentBoxId, comment.getUser(), true);
				}
			}
			break;
		case R.id.linearLayout1:
			if (comment.getTopic() != null) {
				// In fragment mode the topic replaces content in fragmentBoxId and stays within
				// this activity.
				if (openInFragment) {
					((WZZFragActivity) activity).showTopicFragment(fragmentBoxId, comment.getTopic(), true);
				} else {
					// Starts the topic detail screen and finishes this one, so going back skips
					// this list.
					WZZFragActivity.startDetailTopic(activity, comment.getTopic().getObjectId());
					activity.finish();
				}
			}
			break;
		default:
			break;
		}
	}

}
