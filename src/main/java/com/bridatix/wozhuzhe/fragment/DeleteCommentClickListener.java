/*
 * Handles the delete entry of the comment popup menu. It hands the anchor view, the comment's
 * object id and the comment itself to the fragment's deleteComment, then closes the popup.
 */
package com.bridatix.wozhuzhe.fragment;

import android.view.View;

import com.bridatix.wozhuzhe.entity._Comment;

class DeleteCommentClickListener implements View.OnClickListener {
	final TopicFragment fragment;
	private final View anchor;
	private final _Comment comment;

	DeleteCommentClickListener(TopicFragment fragment, View anchor, _Comment comment) {
		this.fragment = fragment;
		this.anchor = anchor;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		fragment.deleteComment(anchor, comment.getObjectId(),
				comment);
		fragment.popupWindow.dismiss();
	}
}
