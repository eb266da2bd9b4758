/*
 * Handles taps on a topic row by the tapped view's id. The face image opens the topic, the praise
 * button updates praise through CommentService, and the owner face opens another user's card.
 * fromList picks how the topic opens: as a fragment in containerId of a WZZFragActivity, or as a
 * detail screen started by object id.
 */
package com.bridatix.wozhuzhe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.activity.PersonCardActivity;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.CommentService;

public class TopicItemClickListener implements View.OnClickListener {

	private boolean fromList;
	private _Topic topic;
	private _User owner;
	private int containerId;
	private Activity activity;
	private ImageView praiseIcon;
	private TextView praiseCount;
	
	public TopicItemClickListener(Activity activity,boolean fromList, int containerId, _Topic topic,_User owner,ImageView praiseIcon, TextView praiseCount) {
		this.topic = topic;
		this.owner = owner;
		this.praiseIcon = praiseIcon;
		this.praiseCount = praiseCount;
		this.activity = activity;
		this.containerId = containerId;
		this.fromList = fromList;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topic_face_img:
		// Both face ids share the branch that opens the topic.
		case R.id.TopicFace:
			// With fromList set, the activity must be a WZZFragActivity for this cast.
			if (fromList){				
				((WZZFragActivity) activity).showTopicFragment(
						containerId, topic, true);
			}
			else{
				WZZFragActivity.startDetailTopic(activity, topic
						.getObjectId());
			}
			break;
		case R.id.topic_praise_bt:
			// Passes this row's icon and count views so the service can redraw them.
			CommentService.getInstance().updatePraiseView(topic,praiseIcon,praiseCount);
			break;
		case R.id.topic_owner_face:
			// Tapping your own avatar does nothing; another user is sent serialized under the key
			// "user". Relies on a current user and a non-null owner.
			if(!_User.getCurUser().getObjectId().equals(owner.getObjectId())){
				Intent intent = new Intent(activity, PersonCardActivity.class);
				Bundle bundle= new Bundle();
				bundle.putSerializable("user", owner);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
