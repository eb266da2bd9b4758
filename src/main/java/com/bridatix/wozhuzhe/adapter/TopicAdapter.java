/*
 * Binds a plain list of topics with one row per item and no header, so row positions equal item
 * indexes. Each bind reuses or inflates the topic layout and fills the title, block label, owner
 * name and avatar, date and praise state. It then attaches a TopicItemClickListener that handles
 * opening, praising and the owner card. The retweet, collect and delete buttons in the sliding
 * side menu pass the clicked view and position to the listener set through setListener. That
 * listener uses the callback type declared in BlockTopicAdapter.
 */
package com.bridatix.wozhuzhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

public class TopicAdapter extends ListDataAdapter{
	private WZZFragActivity activity;
	/**
	 * Width applied to each row's side menu on every bind.
	 */
	private int itemWidth = 0;
	/**
	 * Target for side-menu button taps; while it is null those buttons do nothing.
	 */
	BlockTopicAdapter.TopicActionListener listener = null;
	
	/**
	 * The context must be a WZZFragActivity, or the cast throws ClassCastException.
	 */
	public TopicAdapter(Context context,int width) {
		super(context);
		this.itemWidth = width;
		activity = (WZZFragActivity)context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates only when there is no recycled row. Every value below is set on each bind, so
		// nothing carries over from the previous topic.
		if (view == null) {
			view = inflater.inflate(R.layout.topic, null);
		}
		// No header offset here: position is the item index.
		final _Topic topic = (_Topic) getItem(position);
		ImageView ivFaceImage = ViewHolder.findViewById(view,R.id.topic_face_img);
		TextView tvTitle = ViewHolder.findViewById(view, R.id.topic_title);
		TextView tvBlockName = ViewHolder.findViewById(view,R.id.topic_block_name);
		TextView tvOwnerName = ViewHolder.findViewById(view,R.id.topic_owner_name);
		RoundImageView riOwnerFace = ViewHolder.findViewById(view,R.id.topic_owner_face);
		TextView tvCreateDt = ViewHolder.findViewById(view, R.id.topic_create_dt);
		TextView tvPraiseCnt = ViewHolder.findViewById(view, R.id.topic_praise_cnt);
		LinearLayout linearPraiseBt = ViewHolder.findViewById(view, R.id.topic_praise_bt);
		ImageView ivPraiseLogo = ViewHolder.findViewById(view, R.id.topic_praise_logo);
		ViewGroup flImage = ViewHolder.findViewById(view, R.id.img_topic_rl);
		//侧滑
		RelativeLayout mRightMenu = (RelativeLayout) ViewHolder.findViewById(view, R.id.topic_sliding_menu);
		// Reapplied on every bind, so a recycled row's side menu also gets itemWidth and full
		// height.
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.MATCH_PARENT);
		mRightMenu.setLayoutParams(l);
		
		ImageView bt_retweet = (ImageView) ViewHolder.findViewById(view,
				R.id.retweet);
		ImageView bt_collect = (ImageView) ViewHolder.findViewById(view,
				R.id.collect);
		ImageView bt_delete = (ImageView) ViewHolder.findViewById(view,
				R.id.delete);
		
		// Here the position is the item index, so the callback can use it directly.
		bt_retweet.setOnClickListener(new RetweetListener(position));
		bt_collect.setOnClickListener(new CollectListener(position));
		bt_delete.setOnClickListener(new DeleteListener(position));
		
		// One listener serves the face image, the praise button and the whole row, and it tells
		// them apart by view id. Its name hides the listener field only inside this method; the
		// button classes read the field.
		final TopicItemClickListener listener = new TopicItemClickListener((Activity)context,true,
				R.id.fragment_box,topic,topic.getOwner(),ivPraiseLogo,tvPraiseCnt);
		ivFaceImage.setOnClickListener(listener);

		TopicManager.getInstance().loadFaceImage(topic, ivFaceImage);
		// The block label shows only for a block with a non-empty name; otherwise it is GONE.
		if (topic.getBlock() != null
				&& topic.getBlock().getName() != null
				&& !topic.getBlock().getName().isEmpty()) {
			tvBlockName.setVisibility(View.VISIBLE);
			tvBlockName.setText(topic.getBlock()
					.getName());
		} else
			tvBlockName.setVisibility(View.GONE);
		tvTitle.setText(topic.getTitle());
		if (topic.getOwner() != null) {
			// An alias over 10 characters shows its first 10 plus "...", so a 12-character alias
			// shows as 13 characters; a null alias is passed on unchanged.
			String alais = topic.getOwner().getAlais();
			tvOwnerName
					.setText(alais != null && alais.length() > 10 ? alais
							.substring(0, 10) + "..." : alais);
			ImageLoader.getInstance().displayImage(
					topic.getOwner()
							.getUserPictureUrl(),
					riOwnerFace,
					PhotoUtil.normalImageOptions);
			riOwnerFace.setonClickUserPictureListener(new TopicOwnerAvatarListener(topic));
		} else {
			// Clears the name and avatar a recycled row may still show.
			tvOwnerName.setText("");
			UserService.getInstance().displayAvatar(null,
					riOwnerFace);
			riOwnerFace.setonClickUserPictureListener(new TopicOwnerAvatarListener(topic)); // finds no owner: opens nothing
		}
		// Every topic needs a non-null creation date here.
		tvCreateDt.setText(TimeUtils
				.millisecs2DateStringNew(topic
						.getCreatedAt().getTime()));
		tvPraiseCnt.setText("" + topic.getPraiseCount());
		// The icon shows whether the current user has already praised; the praise branch of the
		// shared listener redraws it on tap.
		if (topic.isCurUserPraise()) {
			ivPraiseLogo.setImageResource(R.drawable.praise_disable_bt);
		} else {
			ivPraiseLogo.setImageResource(R.drawable.praise_enable_bt);
		}
		//赞 事件
		linearPraiseBt.setOnClickListener(listener);
		// The row root also goes to the shared listener, which acts only on the ids it switches
		// on.
		view.setOnClickListener(listener);
		return view;
	}
	
	public void setListener(BlockTopicAdapter.TopicActionListener listener){
		this.listener = listener;
	}
	
	/**
	 * The three button classes differ only in type. Each reports the view and the position
	 * captured at bind time.
	 */
	private class RetweetListener implements View.OnClickListener{
		private final int position;
		RetweetListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onItemAction(v, position);
			}
			
		}
		
	}
	
	private class CollectListener implements View.OnClickListener{
		private final int position;
		CollectListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onItemAction(v, position);
			}
			
		}
		
	}
	
	private class DeleteListener implements View.OnClickListener{
		private final int position;
		DeleteListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onItemAction(v, position);
			}
			
		}
		
	}
	
	/**
	 * Gives the avatar view the topic's owner on tap; this is null for an ownerless topic.
	 */
	private class TopicOwnerAvatarListener implements RoundImageView.onClickUserPictureListener{
		private final _Topic topic;
		TopicOwnerAvatarListener(_Topic tp){
			this.topic = tp;
		}
		
		@Override
		public _User onClickUserPicture(View v) {
			return topic.getOwner();
		}
		
	}

}
