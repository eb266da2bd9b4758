/*
 * Renders each _Comment as a participative row showing the topic image and title, the comment text
 * with expressions substituted, and a logo picked by comment type. It also shows the commenter's
 * alias, avatar and update time. Taps on the row area go to a CommentClickListener that opens the
 * topic as a new screen. Avatar taps go to a CommentListPictureListener that hands back the
 * commenter. Rows are recycled through convertView and ViewHolder lookups.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

import java.util.List;

/**
 * 我的评论adapter,包括赞，评论，删除
 * 
 */
public class CommentListAdapter extends ListDataAdapter {

	public CommentListAdapter(WZZBaseActivity activity) {
		super(activity);
	}

	@Override
	public List getList() {

		// An empty list is reported as null rather than as an empty list, so callers must
		// null-check the result.
		return items == null || items.size() == 0 ? null : super.getList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.participative, null);
		}

		// With no items there is nothing to bind, so no row view is returned.
		if (items == null || items.size() == 0) {
			return null;
		}
		final _Comment comment = (_Comment) items.get(position);
		if (comment != null) {
			ImageView topicFaceImg = ViewHolder.findViewById(convertView, R.id.topic_face_img);
			TextView userNameView = ViewHolder.findViewById(convertView, R.id.comment_user_name);
			ImageView typeLogo = ViewHolder.findViewById(convertView, R.id.participative_type_logo);
			TextView commentView = ViewHolder.findViewById(convertView, R.id.participative_comment);
			TextView topicTitleView = ViewHolder.findViewById(convertView, R.id.participative_topic_title);
			RoundImageView ownerFaceView = ViewHolder.findViewById(convertView, R.id.topic_owner_face);
			TextView createDtView = ViewHolder.findViewById(convertView, R.id.participative_comment_create_dt);

			ViewGroup group = ViewHolder.findViewById(convertView, R.id.linearLayout1);
			// The listener sits on the linearLayout1 group, so its onClick takes the topic branch.
			// openInFragment false means a tap starts topic detail and finishes this activity.
			group.setOnClickListener(new CommentClickListener(comment, (WZZBaseActivity) context, false, R.id.fragment_box, false));

			ImageLoader.getInstance().displayImage(comment.getTopic().getFaceimg(), topicFaceImg, PhotoUtil.normalImageOptions);

			// 设置评论类型图标
			String type = comment.getType();
			// Type codes: P shows the praise logo, C shows the comment logo, and D hides the logo.
			// Any other value, or null, leaves the logo view's current state untouched.
			if (type != null) {
				if (type.equals("P")) {// 赞
					typeLogo.setVisibility(View.VISIBLE);
					typeLogo.setImageResource(R.drawable.comment_praise_logo);
				} else if (type.equals("C")) {// 评论
					typeLogo.setVisibility(View.VISIBLE);
					typeLogo.setImageResource(R.drawable.comment_new_topic_logo);
				} else if (type.equals("D")) {// 消除
					typeLogo.setVisibility(View.GONE);
				}
			}

			// Expression codes in the content are replaced through ExpressionUtils before display.
			commentView.setText(ExpressionUtils.replaceExpressions(context, comment.getContent()));
			topicTitleView.setText(comment.getTopic().getTitle());

			// Name, avatar and avatar listener are set only when the comment carries a user.
			if (comment.getUser() != null) {
				userNameView.setText(comment.getUser().getAlais());

				ImageLoader.getInstance().displayImage(comment.getUser().getUserPictureUrl(), ownerFaceView, PhotoUtil.normalImageOptions);
				// A new listener per bind means a recycled avatar reports this row's commenter.
				ownerFaceView.setonClickUserPictureListener(new CommentListPictureListener(this, comment));
			}

			// Shows the update time, not the creation time, converted from epoch milliseconds by
			// TimeUtils.
			createDtView.setText(TimeUtils.millisecs2DateString(comment.getUpdatedAt().getTime()));
		}

		return convertView;
	}
}
