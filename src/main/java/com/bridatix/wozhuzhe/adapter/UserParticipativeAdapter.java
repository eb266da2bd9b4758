/*
 * Builds a user's profile page as one list. Position 0 is a header card with background, avatar,
 * alias and a follow or chat button, and each later position shows items.get(position - 1) as a
 * participative comment row. getCount adds one for the header, and getItemViewType keeps header
 * and rows in separate recycling pools. The header is inflated once and cached, so user and
 * followHidden must be set before the first getView. Header button taps come back to this
 * adapter's onClick, which opens the follow list on one's own profile and a single chat otherwise.
 */
package com.bridatix.wozhuzhe.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.activity.FollowMeActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.ViewHolder;

/**
 * 用户参与的
 */
public class UserParticipativeAdapter extends ListDataAdapter implements View.OnClickListener {

	/**
	 * 让我关注的是否显示
	 */
	private boolean followHidden = false;
	/**
	 * The profile owner; package-visible so ProfilePictureListener can return it.
	 */
	_User user;

	/**
	 * Used as the starting activity when opening FollowMeActivity from the header.
	 */
	private WZZFragActivity activity;
	/**
	 * 集合中的标题
	 */
	private View headerView;

	/**
	 * Header views, assigned only when the header is built for a non-null user.
	 */
	private ViewGroup followRoot;
	private ImageView followLogo;
	private TextView followCountView;

	public UserParticipativeAdapter(WZZFragActivity activity, _User user) {
		super(activity);
		this.activity = activity;
		this.user = user;

	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions: the header gets 0, and the row for comment n gets n + 1.
		if (position == 0) {
			return 0;
		} else {
			return position;
		}
	}

	@Override
	public int getCount() {
		// One header plus one row per comment, so 3 comments give 4 and none gives 1, which keeps
		// the header visible on an empty list.
		return items.size() == 0 ? 1 : items.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the header and 0 is a comment row, so ListView never hands the header back as
		// convertView for a row.
		return position > 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;// 有两种子视图，1中：一种是集合的头部,一种是集合中的元素
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header ignores convertView and always comes from createHeaderView's cache.
		if (position == 0) {
			// 头部
			convertView = createHeaderView();
		} else {
			// 参与的主题
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.participative, null);
			}
			// The index is shifted by one because position 0 is the header.
			final _Comment comment = (_Comment) items.get(position - 1);
			if (comment != null) {
				ImageView topicFaceImg = ViewHolder.findViewById(convertView, R.id.topic_face_img);
				TextView userNameView = ViewHolder.findViewById(convertView, R.id.comment_user_name);
				ImageView typeLogo = ViewHolder.findViewById(convertView, R.id.participative_type_logo);
				TextView commentView = ViewHolder.findViewById(convertView, R.id.participative_comment);
				TextView topicTitleView = ViewHolder.findViewById(convertView, R.id.participative_topic_title);
				RoundImageView ownerFaceView = ViewHolder.findViewById(convertView, R.id.topic_owner_face);
				TextView createDtView = ViewHolder.findViewById(convertView, R.id.participative_comment_create_dt);

				ViewGroup group = ViewHolder.findViewById(convertView, R.id.linearLayout1);

				// openInFragment true opens the topic inside R.id.fragment_box of the hosting
				// WZZFragActivity instead of starting a new screen.
				group.setOnClickListener(new CommentClickListener(comment, (WZZFragActivity) context, true, R.id.fragment_box, followHidden));

				ImageLoader.getInstance().displayImage(comment.getTopic().getFaceimg(), topicFaceImg, PhotoUtil.normalImageOptions);

				// Unlike CommentListAdapter, the type logo, text, title, avatar and time here are
				// all set only when the comment has a user.
				if (comment.getUser() != null) {
					userNameView.setText(comment.getUser().getAlais());
					// 设置评论类型图标
					String type = comment.getType();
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

					commentView.setText(ExpressionUtils.replaceExpressions(context, comment.getContent()));
					topicTitleView.setText(comment.getTopic().getTitle());

					ImageLoader.getInstance().displayImage(comment.getUser().getUserPictureUrl(), ownerFaceView, PhotoUtil.normalImageOptions);

					ownerFaceView.setonClickUserPictureListener(new OwnerCommentPictureListener(this, comment));

					createDtView.setText(TimeUtils.millisecs2DateString(comment.getUpdatedAt().getTime()));
				}
			}
		}

		return convertView;
	}

	private View createHeaderView() {
		// Later calls return the cached view unchanged, even if user or followHidden has changed
		// since.
		if (headerView == null) {// 这里涉及到跟着用户的不同，头部欧不同，所以需要加判断
			headerView = inflater.inflate(R.layout.user_participate_card, null);
			// The height comes from the participative_title_h dimension, and ListView children
			// need AbsListView.LayoutParams.
			headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.participative_title_h)));

			// With no user the bare layout is returned and the follow views stay null, so the
			// follow area is never wired to onClick.
			if (user == null) {
				return headerView;
			}
			// 背景图
			if (user.getBackground() != null) {
				ImageView backgroundView = (ImageView) headerView.findViewById(R.id.participative_user_bg);
				ImageLoader.getInstance().displayImage(user.getBackground(), backgroundView, PhotoUtil.normalImageOptions);
			}
			// 用户头像
			RoundImageView faceView = (RoundImageView) headerView.findViewById(R.id.participative_user_face);
			// The avatar is loaded through UserService rather than directly through ImageLoader as
			// the rows are.
			UserService.getInstance().displayAvatar(user.getUserPictureUrl(), faceView);
			faceView.setonClickUserPictureListener(new ProfilePictureListener(this));

			TextView nicknameView = (TextView) headerView.findViewById(R.id.user_nickname);
			nicknameView.setText(user.getAlais());

			followRoot = (ViewGroup) headerView.findViewById(R.id.participative_follow_root);
			followLogo = (ImageView) headerView.findViewById(R.id.participative_follow_logo);
			followCountView = (TextView) headerView.findViewById(R.id.participative_follow_count);

			// Taps on the follow area come back to onClick below.
			followRoot.setOnClickListener(this);

			if (user.getObjectId().equals(User.getCurrentUser().getObjectId())) {// 当前为自己的名片
				// When hidden, the follow area turns invisible but keeps its space in the header.
				if (followHidden) {
					followRoot.setVisibility(View.INVISIBLE);
				} else {
					followLogo.setImageResource(R.drawable.participative_follow_mine);
				}

			} else {
				// On another user's profile the count is dropped and a tap starts a chat with
				// them.
				followLogo.setImageResource(R.drawable.participative_follow_others);
				followCountView.setVisibility(View.GONE);
			}
			if (followRoot != null) {
				followRoot.setEnabled(true);
			}
		}

		return headerView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.participative_follow_root:
			// Disabled while the next screen is started, then re-enabled in the same call.
			followRoot.setEnabled(false);
			if (user.getObjectId().equals(User.getCurrentUser().getObjectId())) {
				Utils.goActivity(activity, FollowMeActivity.class);
			} else {// 与他人聊天
				// Opens a one-to-one chat keyed by the profile owner's objectId.
				ChatActivity.startSingleChat((Activity) context, user.getObjectId());
			}
			followRoot.setEnabled(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Must be called before the header is first built, since the cached header is not redrawn;
	 * rows built later still pass the new value to their click listener.
	 */
	public void setFollowHidden(boolean hide) {
		followHidden = hide;
	}
}
