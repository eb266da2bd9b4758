/*
 * Feeds a list whose first row is a header for the current user's block and whose other rows are
 * topics, each bound from the item list at row minus one. getView splits on row 0. The header
 * comes from createHeaderView, which inflates one cached view and refreshes it from the current
 * user's block; the block it reads is kept in a field for the header's click handler. Each topic
 * row gets a TopicItemClickListener for opening, praising and the owner card. Its three side-menu
 * buttons pass the clicked view and row position to the TopicActionListener set through
 * setListener.
 */
package com.bridatix.wozhuzhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.entity._Block;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ShareHelper;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

public class BlockTopicAdapter extends ListDataAdapter implements View.OnClickListener{
	/**
	 * Inflated on the first call to createHeaderView and reused after that; row 0 never takes a
	 * recycled convertView.
	 */
	private View headerView;
	private WZZFragActivity activity;
	/**
	 * Last block read by createHeaderView; null when the current user has none, and then a tap on
	 * the block face shows the not-open toast.
	 */
	private _Block block;
	/**
	 * Width given to each row's sliding side menu on every bind.
	 */
	private int itemWidth = 0;
	/**
	 * Receives the side-menu button taps; while it is null those buttons do nothing.
	 */
	TopicActionListener listener = null;
	
	/**
	 * Callback for the retweet, collect and delete buttons. Position is the list row, so the topic
	 * is item position - 1 because of the header row.
	 */
	public interface TopicActionListener {
		public void onItemAction(View view, int position);
	}
	
	/**
	 * The context must be a WZZFragActivity, since it is cast here and later used to open the
	 * block screen; any other type throws ClassCastException at construction.
	 */
	public BlockTopicAdapter(Context context,int width) {
		super(context);
		this.itemWidth = width;
		activity = (WZZFragActivity)context;
	}
	
	@Override
	public long getItemId(int position) {
		// The row id equals the row position, and the header row gets 0.
		if (position == 0) {
			return 0;
		}
		return position;
	}

	@Override
	public int getCount() {
		// Adds one row for the header. With null or empty items the list still shows the header
		// alone, and three topics give a count of 4.
		if(items == null || items.size() == 0){
			return 1;
		}else{
			return items.size() + 1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The header is type 1 and topic rows are type 0, so the list only hands recycled topic
		// layouts to topic rows.
		return (position > 0) ? 0:1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Row 0 ignores convertView and returns the cached header.
		if(position == 0){
			view = createHeaderView();
		}else{
			if(view == null){
				view = inflater.inflate(R.layout.topic,null);
			}
			
			// Shifts by one for the header: row 1 binds item 0.
			final _Topic topic = (_Topic) getItem(position - 1);
			
			ImageView ivFaceImage = ViewHolder.findViewById(view, R.id.topic_face_img);
			
			TextView tvTitle = ViewHolder.findViewById(view, R.id.topic_title);
			TextView tvBlockName = ViewHolder.findViewById(view, R.id.topic_block_name);
			TextView tvOwnerName = ViewHolder.findViewById(view, R.id.topic_owner_name);
			RoundImageView riOwnerFace = ViewHolder.findViewById(view, R.id.topic_owner_face);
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
			
			// The buttons get the row position, not the item index.
			bt_retweet.setOnClickListener(new BlockRetweetListener(position));
			bt_collect.setOnClickListener(new BlockCollectListener(position));
			bt_delete.setOnClickListener(new BlockDeleteListener(position));
					
			// One listener serves the face image, the praise button and the whole row, and it
			// tells them apart by view id. Its name hides the field of the same name only inside
			// this method; the button listener classes read the field.
			final TopicItemClickListener listener = new TopicItemClickListener((Activity)context,true,
					R.id.fragment_box,topic,topic.getOwner(),ivPraiseLogo,tvPraiseCnt);
			ivFaceImage.setOnClickListener(listener);
			TopicManager.getInstance().loadFaceImage(topic, ivFaceImage);
			// The block label shows only when the topic has a block with a non-empty name;
			// otherwise it is GONE and takes no space.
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
				// An alias over 10 characters is cut to its first 10 plus "...", so a 12-character
				// alias shows as 13 characters; a null alias is passed on unchanged.
				String alais = topic.getOwner().getAlais();
				tvOwnerName
						.setText(alais != null && alais.length() > 10 ? alais
								.substring(0, 10) + "..." : alais);
				ImageLoader.getInstance().displayImage(
						topic.getOwner()
								.getUserPictureUrl(),
						riOwnerFace,
						PhotoUtil.normalImageOptions);
				riOwnerFace.setonClickUserPictureListener(new BlockOwnerAvatarListener(topic));
			} else {
				// Ownerless topics clear the name and avatar a recycled row may still show.
				tvOwnerName.setText("");
				UserService.getInstance().displayAvatar(null,
						riOwnerFace);
				riOwnerFace.setonClickUserPictureListener(new BlockOwnerAvatarListener(topic)); // finds no owner: opens nothing
			}
			// Every topic needs a non-null creation date here.
			tvCreateDt.setText(TimeUtils
					.millisecs2DateStringNew(topic
							.getCreatedAt().getTime()));
			tvPraiseCnt.setText("" + topic.getPraiseCount());
			// The icon shows whether the current user has already praised; the shared listener's
			// praise branch updates it and the count on tap.
			if (topic.isCurUserPraise()) {
				ivPraiseLogo.setImageResource(R.drawable.praise_disable_bt);
			} else {
				ivPraiseLogo.setImageResource(R.drawable.praise_enable_bt);
			}
			//赞 事件
			linearPraiseBt.setOnClickListener(listener);
			view.setOnClickListener(listener);
		}
		return view;
	}
	
	private View createHeaderView(){
		if(headerView == null){
			// With height equal to the screen width, the header is as tall as the screen is wide.
			headerView = inflater.inflate(R.layout.block_face, null);
			headerView.setLayoutParams(new AbsListView.LayoutParams(
			        ViewGroup.LayoutParams.MATCH_PARENT, WZZApp.screenWidth));
		}
		
		ImageView blockface = (ImageView) headerView.findViewById(R.id.block_face);
		ImageView imgInvite = (ImageView) headerView.findViewById(R.id.img_invite);
		
		 // Listeners are attached again on each bind and lead to this adapter's onClick.
		 imgInvite.setOnClickListener(this);
		 blockface.setOnClickListener(this);
		
		// Read fresh on each bind, so the header follows changes to the current user's block. With
		// no block the header keeps whatever it showed before.
		block = _User.getCurUser().getBlock();
		if(block == null){
			return headerView;
		}else{
		        ImageLoader.getInstance().displayImage(
		        		block.getDefaultImage(), blockface, PhotoUtil.blockImageOptions);
		
			TextView tvName = (TextView) headerView.findViewById(R.id.block_name);
			tvName.setText(block.getName());
		
		
			TextView tvDesc = (TextView) headerView.findViewById(R.id.block_desc);
			// The description text is still filled in below but stays hidden, while still taking
			// its space in the layout.
			tvDesc.setVisibility(View.INVISIBLE);
			int usercount = block.getUsercount();
			// Counts below 1 show as 1, so a count of 0 gives "1人", or "City | 1人" when the block
			// has a city name.
			if (usercount < 1)
				usercount = 1;
			if (block.getCity() != null && block.getCity().getName() != null) {
				tvDesc.setText(block.getCity().getName() + " | "
						+ usercount + "人");
			} else {
				tvDesc.setText(usercount + "人");
			}
			return headerView;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_invite:
			// Taps close together are dropped, as Utils.isFastDoubleClick decides.
			if(!Utils.isFastDoubleClick()){
				ShareHelper.getInstance().shareLatestForward(context, C.ToOneKeyShare);
			}
			break;
		case R.id.block_face:
			if(!Utils.isFastDoubleClick()){
				// Opens the block screen only for a block with at least one topic; a null block or
				// zero topics shows a short toast instead.
				if (block != null && block.getTopiccount() > 0) {
					activity.showBlockFragment(block);
				}else{
					Utils.showToast(activity,"该小区暂未开放", Toast.LENGTH_SHORT, false);
				}
			}
			break;
		}
	}
	
	public void setListener(TopicActionListener listener){
		this.listener = listener;
	}
	
	/**
	 * The three button listener classes differ only in type. Each reports the view and the row
	 * position captured when the row was bound.
	 */
	private class BlockRetweetListener implements View.OnClickListener{
		private final int position;
		BlockRetweetListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onItemAction(v,position);
			}
			
		}
		
	}
	
	private class BlockCollectListener implements View.OnClickListener{
		private final int position;
		BlockCollectListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onItemAction(v,position);
			}
			
		}
		
	}
	
	private class BlockDeleteListener implements View.OnClickListener{
		private final int position;
		BlockDeleteListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onItemAction(v,position);
			}
			
		}
		
	}
	
	/**
	 * Gives the avatar view the topic's owner on tap; this is null for an ownerless topic.
	 */
	private class BlockOwnerAvatarListener implements RoundImageView.onClickUserPictureListener{
		private final _Topic topic;
		BlockOwnerAvatarListener(_Topic tp){
			this.topic = tp;
		}
		
		@Override
		public _User onClickUserPicture(View v) {
			return topic.getOwner();
		}
		
	}

}
