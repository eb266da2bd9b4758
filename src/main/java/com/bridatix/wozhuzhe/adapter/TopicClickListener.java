/*
 * Opens the detail screen of the topic that belongs to the tapped comment row.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;

import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.entity._Comment;

class TopicClickListener implements View.OnClickListener {

	final CommentAdapter adapter;
	
	TopicClickListener(CommentAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// The tag holds the row position set by CommentAdapter.getView, and the comment there must
		// have a topic.
		int position = (Integer) v.getTag();
		WZZFragActivity.startDetailTopic(adapter.context, ((_Comment) adapter.items.get(position)).getTopic()
				.getObjectId());
	}
	
}
