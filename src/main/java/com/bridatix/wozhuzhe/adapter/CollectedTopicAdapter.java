/*
 * Binds each collected topic into the shared topic row layout, reusing convertView and finding
 * child views through ViewHolder. One TopicItemClickListener per row handles taps on the face
 * image and the praise button, and the owner avatar gets a TopicOwnerClickListener. Every view is
 * set on each bind because rows are reused across positions.
 */
package com.bridatix.wozhuzhe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.entity._Collection;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

/**
 * Lists collected topics. Every item must be a _Collection, and the topic it wraps must be
 * non-null.
 */
public class CollectedTopicAdapter extends ListDataAdapter {

	public CollectedTopicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// A recycled row is reused as is; only a null convertView inflates a new row, with no
		// parent.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.topic, null);
		_Collection collect = (_Collection) getItem(position);
		_Topic topic = collect.getTopic();
		ImageView faceImage = ViewHolder.findViewById(convertView,
				R.id.topic_face_img);
		TextView title = ViewHolder.findViewById(convertView, R.id.topic_title);

		TextView block = ViewHolder.findViewById(convertView,
				R.id.topic_block_name);// 小区
		TextView ownerName = ViewHolder.findViewById(convertView,
				R.id.topic_owner_name);
		RoundImageView ownerFace = ViewHolder.findViewById(convertView,
				R.id.topic_owner_face);
		TextView time = ViewHolder.findViewById(convertView,
				R.id.topic_create_dt);
		TextView supportCount = ViewHolder.findViewById(convertView,
				R.id.topic_praise_cnt);
		
		LinearLayout supportButton = ViewHolder.findViewById(convertView,
				R.id.topic_praise_bt);
		ImageView spImage = ViewHolder.findViewById(convertView,
				R.id.topic_praise_logo);
		// One listener serves both the face image and the praise button, so both act on the same
		// topic and update the same praise views.
		TopicItemClickListener listener=new TopicItemClickListener((WZZBaseActivity)context,
				false, R.id.fragment_box, topic, topic.getOwner(), spImage,
				supportCount);
		faceImage
				.setOnClickListener(listener);
		// TopicManager loads the topic's face image into the row.
		TopicManager.getInstance().loadFaceImage(topic, faceImage);
		// Visibility is set in both branches because recycled rows may still show the block of an
		// earlier topic.
		if (topic.getBlock() != null&&topic.getBlock().getName()!=null&&!topic.getBlock().getName().isEmpty()) {
			block.setVisibility(View.VISIBLE);
			block.setText(topic.getBlock().getName());
		}else{
			block.setVisibility(View.GONE);
		}
		title.setText(topic.getTitle());
		if (topic.getOwner() != null) {
			ownerName.setText(topic.getOwner().getAlais());
			ImageLoader.getInstance().displayImage(
					topic.getOwner().getUserPictureUrl(), ownerFace,
					PhotoUtil.normalImageOptions);
			ownerFace
					.setonClickUserPictureListener(new TopicOwnerClickListener(topic));
		} else {
			// A recycled row drops the earlier topic's owner; a tap finds no owner and opens nothing.
			ownerName.setText("");
			ImageLoader.getInstance().displayImage(null, ownerFace,
					PhotoUtil.normalImageOptions);
			ownerFace
					.setonClickUserPictureListener(new TopicOwnerClickListener(topic));
		}
		// createdAt must not be null; its milliseconds are formatted by TimeUtils.
		time.setText(TimeUtils.millisecs2DateString(topic.getCreatedAt()
				.getTime()));
		// String concatenation turns the count into text, so setText never receives it as a
		// resource id.
		supportCount.setText(topic.getPraiseCount() + "");
		// If the current user has already praised the topic, the disabled praise image is shown.
		if (topic.isCurUserPraise()) {
			spImage.setImageResource(R.drawable.praise_disable_bt);
		} else {
			spImage.setImageResource(R.drawable.praise_enable_bt);
		}
		supportButton.setOnClickListener(listener);
		return convertView;
	}
}
