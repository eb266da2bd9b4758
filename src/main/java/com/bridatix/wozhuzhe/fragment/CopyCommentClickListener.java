/*
 * Copies one comment's text to the system clipboard from the comment popup menu, then closes that
 * popup.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.service.ExpressionUtils;

class CopyCommentClickListener implements View.OnClickListener {
	final TopicFragment fragment;
	private final _Comment comment;

	CopyCommentClickListener(TopicFragment fragment, _Comment comment) {
		this.fragment = fragment;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		ClipboardManager cmb = (ClipboardManager) fragment.activity
				.getApplicationContext().getSystemService(
						Context.CLIPBOARD_SERVICE);
		// The content first passes through ExpressionUtils.replaceExpressions, and toString turns
		// the result into a plain string before it goes on the clipboard.
		cmb.setText(ExpressionUtils.replaceExpressions(
				fragment.activity.getApplicationContext(),
				comment.getContent()).toString());
		fragment.popupWindow.dismiss();
	}
}
