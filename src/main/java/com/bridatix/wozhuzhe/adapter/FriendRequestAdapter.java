/*
 * Shows incoming friend requests. Each row has the requester's avatar and username and, depending
 * on the request status, either agree and refuse buttons or an agreed/refused label. Tapping a
 * button starts AgreeFriendTask or RefuseFriendTask with this row's Friend and views. When the
 * task finishes, it updates that Friend's status and switches the same views, so a later rebind
 * shows the result.
 */
package com.bridatix.wozhuzhe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

import java.util.List;

@SuppressLint("InflateParams")
public class FriendRequestAdapter extends ListDataAdapter {

	public FriendRequestAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with a null parent, which the InflateParams suppression on the class
			// allows.
			convertView = inflater.inflate(R.layout.item_request_add_friend, null);
		}
		final Friend friend = (Friend) items.get(position);
		TextView name = (TextView) ViewHolder.findViewById(convertView, R.id.name);
		RoundImageView avatar = (RoundImageView) ViewHolder.findViewById(convertView, R.id.avatar);
		ViewGroup agreeFrame = (ViewGroup) ViewHolder.findViewById(convertView, R.id.add_friend_btn_ll);
		String avatarUrl = friend.getFromUser().getUserPictureUrl();
		UserService.getInstance().displayAvatar(avatarUrl, avatar);
		avatar.setonClickUserPictureListener(new FriendPictureClickListener(this, friend));
		
		TextView statusView = (TextView) ViewHolder.findViewById(convertView, R.id.text_add_friend_status);
		
		// "A": pending request, "P": agreed, "N": refused
		String status = friend.getStatus();
		// status must be non-null, because equals is called on it.
		if(status.equals("A")){
			agreeFrame.setVisibility(View.VISIBLE);
			statusView.setVisibility(View.INVISIBLE);
			// One listener serves both buttons and tells them apart by view id. It is rebuilt on
			// each bind, so it holds the Friend and views of the row currently shown.
			RequestClickListener requestClickListener = new RequestClickListener(friend, agreeFrame, statusView);
			ViewHolder.findViewById(convertView, R.id.agree).setOnClickListener(requestClickListener);
			ViewHolder.findViewById(convertView, R.id.refuse).setOnClickListener(requestClickListener);
		} else if(status.equals("P")){
			agreeFrame.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(R.string.agreed);
		} else if(status.equals("N")){
			agreeFrame.setVisibility(View.INVISIBLE);
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(R.string.refused);
		}
        
		// The username is shown here, not the alias used by the other lists.
		name.setText(friend.getFromUser().getUsername());

		return convertView;
	}

	private void agreeFriend(Friend friend, ViewGroup agreeFrame, TextView statusView){
		// Runs asynchronously, so the buttons stay visible until the task's onPost hides them.
		new AgreeFriendTask(this, context, friend, agreeFrame, statusView).execute();
	}
	
	private void refuseFriend(Friend friend, ViewGroup agreeFrame, TextView statusView){
		new RefuseFriendTask(this, context, friend, agreeFrame, statusView).execute();
	}

	/**
	 * Bridges button clicks to agreeFriend and refuseFriend of the enclosing adapter.
	 */
	class RequestClickListener implements View.OnClickListener {

		private Friend friend;
		private TextView statusView;
		private ViewGroup agreeFrame;

		public RequestClickListener(Friend friend, ViewGroup agreeFrame, TextView statusView) {
			this.friend = friend;
			this.statusView = statusView;
			this.agreeFrame = agreeFrame;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.agree:
				agreeFriend(friend, agreeFrame, statusView);
				break;
			case R.id.refuse:
				refuseFriend(friend, agreeFrame, statusView);
				break;

			default:
				break;
			}
		}

	}
}
