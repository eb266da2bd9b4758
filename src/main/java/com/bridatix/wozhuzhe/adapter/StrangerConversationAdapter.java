/*
 * Binds each _Conversation in items to a conversation_item row. The avatar, title, time and
 * preview come from the conversation's last message, and the badge comes from its unread count.
 * Each row is split into a content part and a right menu sized by the constructor width. Menu taps
 * reach the OnConversationClickListener given to setListener through a per-row
 * ConversationClickListener, and avatar taps in single chats hand back the partner through
 * UserAvatarListener. Because rows are recycled, each bind sets the layout params, listeners and
 * badge again.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._ChatGroup;
import com.bridatix.wozhuzhe.entity._Conversation;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

/**
 * Conversation list row with a slide-out right menu. Each row shows the last message of one
 * conversation, its time, an unread badge and either the chat partner or the group.
 */
public class StrangerConversationAdapter extends ListDataAdapter{
	/**
	 * Used as the right menu's layout width in pixels on every bind; with 0 the menu has no width.
	 */
	private int itemWidth = 0;
	/**
	 * Null until setListener is called; menu taps before that are dropped.
	 */
	OnConversationClickListener listener = null;
	
	public interface OnConversationClickListener {
		public void onConversationClick(View view, int position,
				_Conversation conversation);
	}
	
	/**
	 * width sets the width of each row's slide-out right menu, not the row itself.
	 */
	public StrangerConversationAdapter(Context context,int width) {
		super(context);
		this.itemWidth = width;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// items must hold only _Conversation objects, or the cast fails.
		final _Conversation conversation = (_Conversation) items.get(position);
		// Only a missing row is inflated; a recycled one keeps its views and is rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.conversation_item,
					parent, false);
		}
		RoundImageView iv_recent_avatar = ViewHolder.findViewById(convertView,
				R.id.iv_recent_avatar);
		TextView tv_recent_name = ViewHolder.findViewById(convertView,
				R.id.recent_time_text);
		TextView tv_recent_msg = ViewHolder.findViewById(convertView,
				R.id.recent_msg_text);
		TextView tv_recent_time = ViewHolder.findViewById(convertView,
				R.id.recent_teim_text);
		TextView tv_recent_unread = ViewHolder.findViewById(convertView,
				R.id.recent_unread);
		//侧滑
		//绘制item中的文字
		RelativeLayout rl_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
		//该item中的侧滑菜单
		RelativeLayout rl_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
		
		// Layout params are reapplied on every bind. The left part fills the row and the right
		// menu takes itemWidth, so the menu stays off-screen until the row slides.
		LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		rl_left.setLayoutParams(l1);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.MATCH_PARENT);
		rl_right.setLayoutParams(l);
		// Rebound on every call because convertView is recycled. The listener must carry this
		// row's position and conversation, not those of a row shown earlier.
		rl_right.setOnClickListener(new ConversationClickListener(position,conversation));
		
		// Every conversation must carry a message here; if getMsg() returns null, the next line
		// fails.
		Msg lastMsg = conversation.getMsg();
		
		// Single-user rooms show the partner's avatar and alias. Every other room type is treated
		// as a group.
		if (lastMsg.getRoomType() == Msg.RoomType.Single.getValue()) {
			_User user = conversation.getChatUser();
			String iconUrl = user.getUserPictureUrl();
			// A new listener is made on each bind, so a recycled row reports its current partner,
			// not an earlier one.
			iv_recent_avatar.setonClickUserPictureListener(new UserAvatarListener(user));
			// A null or empty URL falls back to the bundled default avatar instead of asking the
			// image loader.
			if (iconUrl != null && !iconUrl.equals("")) {
				ImageLoader.getInstance().displayImage(iconUrl, iv_recent_avatar,
						PhotoUtil.avatarImageOptions);
			} else {
				iv_recent_avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.img_user_avatar_default));
			}
			tv_recent_name.setText(user.getAlais());
			
		} else {
			_ChatGroup group = conversation.getChatGroup();
			// A missing group leaves the name untouched, but the group icon is still set.
			if (group != null) {
				tv_recent_name.setText(group.getTitle());
			}
			iv_recent_avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.img_group_icon));
		}
		// getCreatedAt() must be non-null; its epoch milliseconds are formatted by TimeUtils.
		tv_recent_time
				.setText(TimeUtils.millisecs2DateString(lastMsg.getCreatedAt().getTime()));
		int unReadCount = conversation.getUnReadCount();
		
		// Message types are stored as ints, so each branch compares with the matching Msg.Type
		// value. Text passes through ExpressionUtils so that expressions in it are replaced before
		// display.
		if (lastMsg.getType() == Msg.Type.Text.getValue()) {
			tv_recent_msg.setText(ExpressionUtils.replaceExpressionsSampled(context,
					lastMsg.getContent(), 2));
		} else if (lastMsg.getType() == Msg.Type.Image.getValue()) {
			tv_recent_msg.setText("["
					+ WZZApp.getInstance().getString(R.string.image) + "]");
			
		} else if (lastMsg.getType() == Msg.Type.Location.getValue()) {
			// Location content is split on "&" and only the first part is shown. For example,
			// "A&B" shows "[position]A".
			String addrContent=lastMsg.getContent();
			// With null or empty content, the preview is left as it was.
			if(addrContent!=null&&!addrContent.equals("")){
				String[] addrs=addrContent.split("&");
				tv_recent_msg.setText("["
						+ WZZApp.getInstance().getString(R.string.position) + "]" +addrs[0]);
			}
			
		} else if (lastMsg.getType() == Msg.Type.Audio.getValue()) {
			tv_recent_msg.setText("["
					+ WZZApp.getInstance().getString(R.string.audio) + "]");
		}else if (lastMsg.getType() == Msg.Type.FirendApp.getValue()) {//请求添加好友的系统消息
			// Friend request and acceptance notices show their content as-is, with no bracket
			// label and no expression replacement.
			tv_recent_msg.setText(lastMsg.getContent());
			
		}else if (lastMsg.getType() == Msg.Type.FirendAppPass.getValue()) {//好友请求通过的系统消息
			tv_recent_msg.setText(lastMsg.getContent());
		}
		
		// Both branches are needed on recycled rows: a count of 0 or less must hide a badge left
		// from another row.
		if (unReadCount > 0) {
			tv_recent_unread.setVisibility(View.VISIBLE);
			// The count is turned into a String because setText(int) would read it as a resource
			// id.
			tv_recent_unread.setText(unReadCount + "");
		} else {
			tv_recent_unread.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Row listeners read this field at click time, so setting it later still reaches rows already
	 * shown.
	 */
	public void setListener(OnConversationClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Holds the position and conversation of the row it was bound to and passes them on with the
	 * tapped view.
	 */
	private class ConversationClickListener implements View.OnClickListener{
		private final _Conversation conversation;
		private final int position;
		ConversationClickListener(int position,_Conversation conversation){
			this.position = position;
			this.conversation = conversation;
		}
		
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onConversationClick(v, position, conversation);
			}
		}
		
	}
	
	/**
	 * Hands the chat partner captured at bind time back to the avatar view on each tap.
	 */
	private class UserAvatarListener implements RoundImageView.onClickUserPictureListener{
		private final _User user;
		UserAvatarListener(_User user){
			this.user = user;
		}
		
		@Override
		public _User onClickUserPicture(View v) {
			return user;
		}
		
	}

}
