/*
 * Renders a list of chat messages as Android list rows, one layout per message kind and direction.
 * getItemViewType maps each Msg to a row type from 0 to 11, and getView uses that type both to
 * inflate a fresh row through inflateItemView and to decide which parts to fill. It binds the time
 * header, avatar, content, send status and group sender name, in that order. Click and long-click
 * listeners are built per row and capture the message or derived data they act on. Resend clicks
 * call ChatService and then refresh the whole list.
 */
package com.bridatix.wozhuzhe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.activity.LocationActivity;
import com.bridatix.wozhuzhe.activity.PopuImgViewActivity;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.PlayButton;
import com.bridatix.wozhuzhe.view.PopuChooseView;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

import java.util.List;

public class ChatAdapter extends ListDataAdapter implements View.OnLongClickListener {
	
	/**
	 * Android requires this to be greater than every type getItemViewType returns, which here are
	 * 0 to 11.
	 */
	int viewTypeCount = 16;
	
	public ChatAdapter(WZZBaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public int getItemViewType(int position){
		int type = -1;
		Msg msg = (Msg) items.get(position);
		boolean isCome = msg.isComeMessage();
		Msg.Type mtype = Msg.Type.fromInt(msg.getType());
		switch (mtype) {
		case Text:
			type = isCome ? 0 : 1;
			break;
		case Image:
			type = isCome ? 2 : 3;
			break;
		case Audio:
			type = isCome ? 4 : 5;
			break;
		case Location:
			type = isCome ? 6 : 7;
			break;
		case Topic:
			type = isCome ? 8 : 9;
			break;
		case System:
		case FirendAppPass:
		case FirendApp:
		case GROUP_EVENT:
			type = isCome ? 10 : 11;
			break;
		default:
			type = isCome ? 0 : 1;
			break;
		}
		
		return type;

	}
	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end returns the given view unchanged, so it may be null.
		if (position >= items.size()){
			return convertView;
		}
		Msg msg = (Msg) items.get(position);
		int type = getItemViewType(position);
		boolean isCome = msg.isComeMessage();
		
		// A recycled view is reused only if the list passes one of the same view type, so a new
		// row is inflated only when there is none to reuse.
		if (convertView == null){
			convertView = inflateItemView(type);
		}
		
		TextView senderNameView = ViewHolder.findViewById(convertView, R.id.sendUserAlaisView);
		TextView timeView = ViewHolder.findViewById(convertView, R.id.sendTimeView);
		TextView contentView = ViewHolder.findViewById(convertView, R.id.textContent);
		ImageView imageView = ViewHolder.findViewById(convertView,R.id.imageView);
		RoundImageView headImg = ViewHolder.findViewById(convertView, R.id.avatar);
		PlayButton playButton = ViewHolder.findViewById(convertView, R.id.playBtn);
		TextView audioLength = ViewHolder.findViewById(convertView, R.id.audio_length);
		TextView locationView = ViewHolder.findViewById(convertView, R.id.locationView);
		TextView topicTitle = ViewHolder.findViewById(convertView, R.id.topic_title);
		View sendFailed = ViewHolder.findViewById(convertView, R.id.status_send_failed);   //发送失败
		View sendFlag = ViewHolder.findViewById(convertView, R.id.status_send_succeed);      //发送成功
		View sendging = ViewHolder.findViewById(convertView, R.id.status_send_start);		  //正在发送
		
		// The first row always shows its time. Later rows show it only when TimeUtils reports a
		// gap from the previous message's creation time.
		if(timeView != null) {//时间判断，与上一条消息有时间间隔时才显示时间
			long prevTime = 0;
			if (position != 0) {
				prevTime = ((Msg)items.get(position - 1)).getCreatedAt().getTime();
				long curTime = msg.getCreatedAt().getTime();
				if (TimeUtils.haveTimeGap(prevTime,curTime)) {
					timeView.setVisibility(View.VISIBLE);
					String time = TimeUtils
							.millisecs2DateString(msg.getCreatedAt().getTime());
					timeView.setText(time);
				} else {
					timeView.setVisibility(View.GONE);
				}
			} else {
				timeView.setVisibility(View.VISIBLE);
				String time = TimeUtils
						.millisecs2DateString(msg.getCreatedAt().getTime());
				timeView.setText(time);
			}
		}

		String userId = msg.getFromPeerId();
		final _User user = UserService.getInstance().getCachedUser(userId);
		// Content, send status and the sender name are filled only when the sender is already in
		// the user cache.
		if (user != null){
			if (headImg != null) {//设置点击头像监听
				UserService.getInstance().displayAvatar(user.getUserPictureUrl(),headImg);
				headImg.setonClickUserPictureListener(new RoundImageView.onClickUserPictureListener() {
					@Override
					public _User onClickUserPicture(View v) {
						return user;
					}
				});
			}
			
			Msg.Type mtype = Msg.Type.fromInt(msg.getType());
			switch (mtype){
			case Text:
				contentView.setText(ExpressionUtils.replaceExpressions(context,msg.getContent()));
				contentView.setOnLongClickListener(new MessageLongClickListener(msg));
				break;
			case Image:
				// The local cache path is the cache directory plus the message's objectId, and the
				// content holds the remote URL.
				String msgImagePath = PathUtils.getCacheDir()+msg.getObjectId();
				String url = msg.getContent();
				PhotoUtil.displayChatImageByUri(imageView, msgImagePath, url);
				bindImageClick(msgImagePath, url, imageView);
				break;
			case Audio:
				bindAudioButton(msg, playButton);
				// The player is created only to read the clip duration and is released at once.
				MediaPlayer mp = MediaPlayer.create(context, Uri.parse(msg.getAudioPath()));
				if (mp != null){
					// Milliseconds are rounded up to whole seconds by adding one and capped at 60.
					// For example, 2500 ms gives 3, so the width is the base dimension plus three
					// per-second dimensions.
					int length = mp.getDuration() / 1000 + 1;
					mp.release();
					length = length > 60 ? 60 : length;
					audioLength.setWidth((int)(context.getResources().getDimension(R.dimen.audio_view_base_length) + length * context.getResources().getDimension(R.dimen.audio_view_each_second_length)));
					audioLength.setText(length + " \" ");
				}
				break;
			case Location:{
				setLocationText(msg, locationView);		
				break;
			}
			case Topic:{
				// The message content is the topic id. An id that is not known to TopicManager
				// shows a placeholder image and binds no click.
				if (TopicManager.getInstance().getTopic(msg.getContent())==null) {
					imageView.setImageResource(R.drawable.empty_photo);
				}else{
					ImageLoader.getInstance().displayImage(TopicManager.getInstance().getTopic(msg.getContent()).getFaceimg(), imageView,PhotoUtil.normalImageOptions);
					topicTitle.setText(TopicManager.getInstance().getTopic(msg.getContent()).getTitle());
					bindTopicClick(TopicManager.getInstance().getTopic(msg.getContent()), imageView);
				}
				
				break;
			}
			case System:
			case FirendAppPass:
			case FirendApp:
			case GROUP_EVENT:{
				contentView.setText(msg.getContent());
			}
			default:
				break;
			}
			
			//系统类消息不显示发送状态
			if (type != 10 && type !=11) {
				if (sendging != null && sendFlag != null && sendFailed != null) {
					// All three indicators are hidden first so a recycled row never keeps a status
					// from an earlier message.
					hideStatusViews(sendging, sendFailed, sendFlag);
					setResendOnClick(sendFailed, msg);
					switch (Msg.Status.fromInt(msg.getStatus())) {
					case SendStart:
						sendging.setVisibility(View.VISIBLE);
						break;
					case SendFailed:
						sendFailed.setVisibility(View.VISIBLE);
						break;
					case SendSucceed:
						sendFlag.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					// This static flag can hide the success mark even when the message was sent.
					if(!ChatActivity.showSendSucceed){
						sendFlag.setVisibility(View.GONE);
					}
				}
			}
			//群消息还需要添加上姓名
			if(msg.getRoomType() == Msg.RoomType.Group.value&& senderNameView != null&& WZZApp.getInstance().getUserPrefs().isGroupAlaisDisplay(msg.getConvid())){
					
				senderNameView.setVisibility(View.VISIBLE);
				senderNameView.setText(msg.getFromName());							
			} else if (senderNameView != null) {
				senderNameView.setVisibility(View.GONE);
			}
		
		}
			
		return convertView;
	}
	/**
	 *  对发送失败视图设置点击监听，处理之后刷新一下
	 * @param sendFailed
	 */
	private void setResendOnClick(View sendFailed, Msg msg) {
		sendFailed.setOnClickListener(new MessageResendListener(msg));
		
	}

	/**
	 * Resets every indicator to GONE before getView shows the one matching the message status.
	 */
	private void hideStatusViews(View sendging, View sendFailed, View sendFlag) {
		sendFailed.setVisibility(View.GONE);
		sendging.setVisibility(View.GONE);
		sendFlag.setVisibility(View.GONE);
		
	}

	/**
	 * Content is expected as "label&latitude&longitude", for example "Home&31.2&121.5". Fewer
	 * parts throw during the splits, which happen before any view is changed, so the catch leaves
	 * the text view untouched.
	 */
	public void setLocationText(Msg msg,TextView textView) {
		try {
			String loctionData = msg.getContent();
			if (loctionData == null || loctionData.equals(""))
				return;

			String locationText = loctionData.split("&")[0];
			String latitude = loctionData.split("&")[1];
			String longtitude = loctionData.split("&")[2];

			textView.setText(locationText);
			textView.setOnClickListener(new LocationClickListener(latitude, longtitude));

		} catch (Exception ex) {
		}
	}

	private void bindAudioButton(Msg msg, PlayButton playBtn) {
		playBtn.setPath(msg.getAudioPath());
	}
	
	
	private void bindImageClick(String imagePath,String imageUrl, ImageView iv){
		iv.setOnClickListener(new ImageClickListener(imagePath, imageUrl));
	}
	
	private void bindTopicClick(final _Topic topic, ImageView iv){
		iv.setOnClickListener(new TopicMessageClickListener(topic));
	}
	
	/**
	 * The loop stops at the index whose entry equals the requested type, and that index selects
	 * the layout, so both arrays must stay in the same order. Both system types use the same
	 * layout.
	 */
	public View inflateItemView(int type){
		int[] types = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
		int[] ids = {R.layout.chat_item_msg_text_left, R.layout.chat_item_msg_text_right, 
				           R.layout.chat_item_msg_image_left, R.layout.chat_item_msg_image_right,  
				           R.layout.chat_item_msg_audio_left, R.layout.chat_item_msg_audio_right,
				           R.layout.chat_item_msg_location_left,R.layout.chat_item_msg_location_right,
				           R.layout.chat_item_msg_topic_left,R.layout.chat_item_msg_topic_right,
				           R.layout.chat_item_msg_system,R.layout.chat_item_msg_system
 };
				
		int i = 0;
		for (i = 0; i < types.length && types[i] != type; ++i){
			;
		}
		
		// The row is inflated without a parent.
		return inflater.inflate(ids[i], null);
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
	private class MessageLongClickListener implements View.OnLongClickListener{
		private final Msg msg;

		public MessageLongClickListener(Msg msg) {
			super();
			this.msg = msg;
		}

		@Override
		public boolean onLongClick(View v) {
			// The adapter's context must be an Activity for this cast.
			PopuChooseView chooseView = new PopuChooseView((Activity) context);
			chooseView.setMsg(msg);
			chooseView.showAtLocation();
			// Returning true consumes the long press so no click follows.
			return true;
		}

	}
	
	private class ImageClickListener implements View.OnClickListener{
		private final String imagePath;
		private final String imageUrl;
		
		public ImageClickListener(String imagePath,String imageUrl) {
			super();
			this.imagePath = imagePath;
			this.imageUrl = imageUrl;
		}


		public void onClick(View arg0) {
			Intent intent=new Intent(context, PopuImgViewActivity.class);
			intent.putExtra("path", imagePath);
			intent.putExtra("url", imageUrl);
			// An empty originUrl is always sent alongside the cache path and remote URL.
			intent.putExtra("originUrl", "");
			context.startActivity(intent);
		}
		
	}
	
	private class TopicMessageClickListener implements View.OnClickListener{
		private final _Topic topic;

		public TopicMessageClickListener(_Topic topic) {
			super();
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			WZZFragActivity.startDetailTopic(context, topic.getObjectId());
		}

	}
	
	private class LocationClickListener implements View.OnClickListener{
		private final String latitude;
		private final String longitude;
		public LocationClickListener(String latitude, String longitude) {
			super();
			this.latitude = latitude;
			this.longitude = longitude;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,LocationActivity.class);
			intent.putExtra("type", "scan");
			// The coordinate strings from setLocationText are parsed into doubles only when the
			// row is clicked.
			intent.putExtra("latitude", Double.parseDouble(latitude));
			intent.putExtra("longitude", Double.parseDouble(longitude));
			context.startActivity(intent);
		}
	}
	private class MessageResendListener implements View.OnClickListener{
		private final Msg msg;
		
		public MessageResendListener(Msg msg) {
			super();
			this.msg = msg;
		}

		@Override
		public void onClick(View v) {
			ChatService.getInstance().resend(msg);
			// The whole list is refreshed so the row redraws with the status the resend leaves on
			// the message.
			ChatAdapter.this.notifyDataSetChanged();
		}
		
	}
}
