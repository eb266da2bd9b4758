/*
 * Binds comment records into rows showing the author's avatar and alias, the creation time, the
 * topic image, and either the text with expressions replaced or a praise icon. Clicks go to small
 * listener classes. The avatar returns its author, and the topic area opens the topic found from
 * the row position stored in its tag. The last row can show a "more" button that calls the
 * registered CommentMoreListener.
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
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

/**
 * Lists comments with author, text or praise icon, time and topic; the last row can offer "more".
 */
public class CommentAdapter extends ListDataAdapter {
	/**
	 * Controls whether the last row offers the "more" button. setShowMore does not itself redraw
	 * the list.
	 */
	private boolean showMore = false;
	/**
	 * Package-visible so MoreClickListener can call it; with none set, the "more" button does
	 * nothing.
	 */
	CommentMoreListener moreListener;

	public interface CommentMoreListener {
		void onMoreClick();
	}

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.participative_my_messages_item, null);
		}
		
		// A null or empty list yields no comment, and the reused row is returned unchanged.
		_Comment comment = (items != null && items.size() > 0) ? (_Comment) items.get(position) : null;
		if (comment != null) {
			RoundImageView userPic = (RoundImageView) ViewHolder.findViewById(convertView,
					R.id.participative_item_user_face);
			TextView userName = (TextView) ViewHolder.findViewById(convertView, R.id.participative_item_user_name);
			_User user = comment.getUser();
			if (user != null) {
				ImageLoader.getInstance().displayImage(user.getUserPictureUrl(), userPic, PhotoUtil.normalImageOptions);
				userName.setText(user.getAlais());
				userPic.setonClickUserPictureListener(new UserPictureClickListener(this, user));
			}
			TextView commentContent = (TextView) ViewHolder.findViewById(convertView,
					R.id.participative_item_user_comment);
			ImageView commentImg = (ImageView) ViewHolder.findViewById(convertView,
					R.id.participative_item_user_comment_img);
			// Praises ("P") show the layout's praise icon instead of the text
			if (comment.getType().equalsIgnoreCase("P")) {
				commentContent.setVisibility(View.GONE);
				commentImg.setVisibility(View.VISIBLE);
			} else {
				commentImg.setVisibility(View.GONE);
				commentContent.setVisibility(View.VISIBLE);
				commentContent.setText(ExpressionUtils.replaceExpressions(context, comment.getContent()));
			}
			TextView commentDt = (TextView) ViewHolder.findViewById(convertView, R.id.participative_item_create_dt);
			// getCreatedAt() must be non-null, since its millisecond time is formatted here.
			commentDt.setText(TimeUtils.millisecs2DateString(comment.getCreatedAt().getTime()));

			ImageView topicImg = (ImageView) ViewHolder.findViewById(convertView, R.id.participative_item_topic_img);
			if (comment.getTopic() != null) {
				ImageLoader.getInstance().displayImage(comment.getTopic().getFaceimg(), topicImg,
						PhotoUtil.topicImageOptions);
			}
			LinearLayout topicInfoLayout = (LinearLayout) ViewHolder.findViewById(convertView,
					R.id.participative_item_topic_info);
			// The tag carries the current position, so TopicClickListener finds this row's comment
			// even after the view is recycled for another row.
			topicInfoLayout.setTag(new Integer(position));
			topicInfoLayout.setOnClickListener(new TopicClickListener(this));

			LinearLayout moreView = (LinearLayout) ViewHolder.findViewById(convertView, R.id.moreBtn);
			// Only the last row shows "more", and only while showMore is true. Every other row
			// hides it, so recycled views do not carry it over.
			if (position == getCount() - 1 && showMore) {
				moreView.setVisibility(View.VISIBLE);
				moreView.setOnClickListener(new MoreClickListener(this, moreView));
			} else {
				moreView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	public void setMoreListener(CommentMoreListener moreListener) {
		this.moreListener = moreListener;
	}

}
