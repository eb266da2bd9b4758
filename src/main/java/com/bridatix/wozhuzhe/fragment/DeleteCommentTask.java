/*
 * Deletes one comment on the server as a NetAsyncTask. doInBack calls the comment service delete
 * by id, and onPost receives the exception, or null on success, and updates the fragment's comment
 * list to match.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class DeleteCommentTask extends NetAsyncTask {
	final TopicFragment fragment;
	private final String commentId;
	private final _Comment comment;

	DeleteCommentTask(TopicFragment fragment, Context ctx, String id, _Comment comment) {
		super(ctx);
		this.fragment = fragment;
		this.commentId = id;
		this.comment = comment;
	}

	@Override
	protected void doInBack() throws AVException {
		CommentService.getInstance().deleteComment(commentId);
	}

	@Override
	protected void onPost(Exception e) {
		// Nothing happens when ctx is null. On success a toast is shown, the same comment object
		// is removed from the adapter's list and the adapter redraws. A failure is only printed.
		if (ctx != null) {
			if (e == null) {
				Utils.showToast(fragment.mainActivity, "评论删除成功！", Toast.LENGTH_SHORT, true);
				fragment.commentAdapter.getList().remove(comment);
				fragment.commentAdapter.notifyDataSetChanged();
			} else {
				System.out.println("评论删除失败:" + e.getMessage());
			}
		}
	}
}
