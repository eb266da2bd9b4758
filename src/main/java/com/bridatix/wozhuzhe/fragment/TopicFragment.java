/*
 * Shows one topic's detail screen: header, image, owner, text, praise avatars, paged comments and
 * the owner's other topics, plus popup menus for the topic and its comments. The topic comes from
 * the constructor or from WZZMainActivity.currentTopic. onCreateView inflates the layout once and
 * keeps rootView, so later calls only detach and return it. Network work goes to helper tasks and
 * callbacks in this package, which read and write package-private fields such as topic,
 * popupWindow, commentAdapter and praiseCount. Only one popupWindow field exists, so listeners
 * dismiss whichever popup was shown last.
 */
package com.bridatix.wozhuzhe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.adapter.TopicCommentAdapter;
import com.bridatix.wozhuzhe.adapter.OwnerTopicAdapter;
import com.bridatix.wozhuzhe.activity.PopuImgViewActivity;
import com.bridatix.wozhuzhe.activity.TopicPraiseActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.avobject.Forward;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.TimeUtils;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.BottomInputView;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.view.WZZGridView;
import com.bridatix.wozhuzhe.xlist.ListViewForScrollView;

import org.xsl781.util.DisplayUtils;

import java.util.List;

/**
 * Acts as its own click, list item click, long-click and bottom input listener, and onClick
 * separates views by id.
 */
public class TopicFragment extends BaseFragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener,
		android.widget.AdapterView.OnItemLongClickListener,
		BottomInputView.OnBottomInputListener {
	private HeaderLayout header;
	// 话题信息
	_Topic topic = null;

	// 主页Contrloller,评论输入框
	WZZMainActivity mainActivity;
	private BottomInputView bottomInputView;

	// 赞按钮
	ImageView praiseButton;

	private ImageView shareButton;

	// 赞数
	private TextView praiseCountView;

	private TextView commentEditText;
	// 其他话题 列表
	WZZGridView ownerTopicGrid = null;
	OwnerTopicAdapter ownerTopicAdapter = null;

	// 评论分页相关 信息
	private int commentPage = 0;
	/**
	 * A loaded batch of 10 or more comments makes the more button visible in refreshCommentList. A
	 * smaller batch, such as 9, leaves the button's visibility as it was.
	 */
	final int commentPageSize = 10;

	Button commentMoreButton;

	// 查看话题大图的 intent
	private Intent intent;

	/**
	 * Caps how many avatars updatePraiseList adds. It is also the count above which the
	 * praise-more row gets a click listener.
	 */
	final int maxPraiseFaces = 7;
	LinearLayout praiseFaceList;
	RelativeLayout ownerTopicTips;

	TopicCommentAdapter commentAdapter;
	private ListViewForScrollView commentListView;

	private ScrollView scrollView;
	private ImageView retweetButton;
	private ImageView praiseMoreImage;
	/**
	 * Holds whichever popup was shown last, the topic menu or the comment menu. Every menu
	 * listener in this package dismisses through this field.
	 */
	PopupWindow popupWindow;

	/**
	 * Takes the topic from the shared WZZMainActivity.currentTopic, which may be null;
	 * onCreateView checks it again.
	 */
	public TopicFragment() {
		topic = WZZMainActivity.currentTopic;
	}

	/**
	 * Also publishes the topic as WZZMainActivity.currentTopic, so a later instance built without
	 * arguments picks up the same topic.
	 */
	public TopicFragment(_Topic t) {
		this.topic = t;
		WZZMainActivity.currentTopic = t;

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Drops references to the topic, views and lists after onDestroy. Because rootView becomes
	 * null, any later onCreateView inflates the layout again.
	 */
	private void releaseViews() {
		topic = null;
		mainActivity = null;
		ownerTopicGrid = null;
		ownerTopicAdapter = null;
		praiseCountView = null;
		praiseButton = null;
		comments = null;
		bottomInputView = null;
		rootView = null;
		commentListView = null;

		System.gc();
	}

	/**
	 * Needs mainActivity, which onAttach sets. It makes this fragment the listener of the
	 * activity's shared bottom input view.
	 */
	private void initBottomInput() {
		bottomInputView = mainActivity.getBottomInputView();
		bottomInputView.setListener(this);
	}

	@Override
	public void onAttach(Activity ctx) {
		// The host must be a WZZMainActivity; any other activity makes this cast throw
		// ClassCastException.
		mainActivity = (WZZMainActivity) ctx;
		super.onAttach(ctx);
	}

	// 是否已退出
	boolean stopped = false;
	boolean isCollected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private View rootView;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initBottomInput runs on every call, including the cached-view path, so the shared input
		// view points back at this fragment each time the view is created.
		stopped = false;
		initBottomInput();
		// With a cached view, it is first removed from its old parent, because a View can have
		// only one parent and adding it again would throw.
		if (rootView != null) {

			ViewGroup vg = (ViewGroup) rootView.getParent();
			if (vg != null) {
				vg.removeView(rootView);
			}

		} else {
			rootView = inflater.inflate(R.layout.topic_detail, container, false);
			scrollView = (ScrollView) rootView
					.findViewById(R.id.topic_detail_scroll_root_view);

			// Runs before bindTopicInfo, which later replaces the header title with the block name
			// or a fixed title.
			initHeader();

			// Falls back to the shared current topic. If there is none, the fragment backs out and
			// returns the bare view without wiring any controls.
			if (topic == null) {
				if (WZZMainActivity.currentTopic != null) {
					topic = WZZMainActivity.currentTopic;
				} else {
					activity.onBackPressed();
					return rootView;
				}
			}

			praiseButton = (ImageView) rootView
					.findViewById(R.id.topic_detail_praise_bt);
			praiseButton.setEnabled(true);
			praiseButton.setOnClickListener(this);

			// 分享
			shareButton = (ImageView) rootView
					.findViewById(R.id.topic_detail_share_bt);
			shareButton.setEnabled(true);
			shareButton.setOnClickListener(this);

			if (topic.isCurUserPraise()) {
				praiseButton.setImageResource(R.drawable.praise_bt_pressed);
			} else {
				praiseButton.setImageResource(R.drawable.praise_bt);
			}

			praiseCountView = (TextView) rootView
					.findViewById(R.id.topic_detail_praise_cnt);

			// initCommentList must run before bindTopicInfo so that commentAdapter exists when the
			// comment load starts. praiseButton is assigned above because loadPraises disables it.
			initCommentList();
			bindTopicInfo(rootView);
			commentMoreButton = (Button) rootView
					.findViewById(R.id.topic_comment_more_bt);
			commentMoreButton.setOnClickListener(this);

			praiseFaceList = (LinearLayout) rootView
					.findViewById(R.id.topic_praise_face_list);
			praiseLayout = (ViewGroup) rootView.findViewById(R.id.rl_topic_praise);
			praiseMoreLayout = (LinearLayout) rootView
					.findViewById(R.id.topic_praise_more);
			praiseMoreImage = (ImageView) rootView.findViewById(R.id.topic_praise_more_img);
			praiseCountText = (TextView) rootView.findViewById(R.id.text_praise_count);

			loadOwnerTopics(rootView);

			retweetButton = (ImageView) rootView
					.findViewById(R.id.topic_detail_retweet_bt);
			retweetButton.setOnClickListener(this);
			commentEditText = (TextView) rootView.findViewById(R.id.topic_comment_et);
			commentEditText.setOnClickListener(this);
			bottomInputView.setListener(this);

		}

		return rootView;
	}

	private void initCommentList() {
		commentListView = (ListViewForScrollView) rootView
				.findViewById(R.id.topic_comment_list);
		commentAdapter = new TopicCommentAdapter(activity.getApplicationContext());
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnItemClickListener(this);
		commentListView.setOnItemLongClickListener(this);
		commentListView.measure(WZZApp.screenWidth, WZZApp.screenHeight);
	}

	private void initHeader() {
		header = (HeaderLayout) rootView.findViewById(R.id.headerLayout);
		header.showTitle(R.string.discover);
		Drawable drawable = activity.getApplicationContext().getResources()
				.getDrawable(R.drawable.mine_info_location_logo);
		// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		TextView titleTextView = (TextView) header
				.findViewById(R.id.titleView);
		titleTextView.setCompoundDrawablePadding(10);
		titleTextView.setCompoundDrawables(drawable, null, null, null);
		header.showLeftBackButton(this);
		header.showRightImageButton(R.drawable.more_pressed, this);

	}

	private void loadOwnerTopics(View root) {
		ownerTopicGrid = (WZZGridView) root
				.findViewById(R.id.owner_topic_list);
		// Passes the owner id and the current topic's id; OwnerTopicsCallback fills the grid when
		// the result arrives.
		TopicManager.getInstance().loadOwnerTopics(topic.getOwnerId(),
				topic.getObjectId(), new OwnerTopicsCallback(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// stopped is raised before releaseViews clears the fields.
		stopped = true;
		releaseViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Praise changes are sent through the comment service's background sync each time the
		// fragment pauses.
		CommentService.getInstance().syncPraisesInBackground();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mainActivity = null;

	}

	private void bindTopicInfo(View root) {
		// face image

		ImageView imgView = (ImageView) root.findViewById(R.id.topic_img);
		TopicManager.getInstance().loadFaceImage(topic, imgView);
		imgView.setOnClickListener(this);

		if (topic.getOwner() != null) {

			RoundImageView ownerFaceImg = (RoundImageView) root
					.findViewById(R.id.topic_detail_owner_face);
			ImageLoader.getInstance().displayImage(topic.getOwner().getUserPictureUrl(),
					ownerFaceImg, PhotoUtil.normalImageOptions);

			ownerFaceImg.setonClickUserPictureListener(new OwnerPictureListener(this));
			TextView ownerNameView = (TextView) root
					.findViewById(R.id.topic_detail_owner_name);
			String ownerName = topic.getOwner().getAlais();

			// A missing or empty alias leaves the name text blank. The view is made visible only
			// when a name exists.
			if (ownerName != null && !ownerName.isEmpty()) {
				ownerNameView.setVisibility(View.VISIBLE);
				ownerNameView.setText(ownerName);
			} else {
				ownerNameView.setText("");
			}
		}

		TextView titleView = (TextView) root
				.findViewById(R.id.topic_detail_title);
		String content = topic.getContent();
		if (content != null && !content.isEmpty()) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(content);
		} else {
			titleView.setVisibility(View.GONE);
		}
		titleView.setOnLongClickListener(new CopyTextLongClickListener(this, titleView));
		String blockName = null;
		// Block names longer than 10 characters are cut to their first 10 plus "...", so a
		// 14-character name shows 10 characters and the dots. Without a block name the title is
		// "详情".
		if (topic.getBlock() != null && topic.getBlock().getName() != null
				&& !topic.getBlock().getName().isEmpty()) {
			blockName = topic.getBlock().getName();
			String shortName = blockName.length() > 10 ? new StringBuilder(
					blockName.substring(0, 10)).append("...").toString() : blockName;
			header.showTitle(shortName);
		} else {
			blockName = "详情";
			header.showTitle(blockName);
		}

		TextView createDtView = (TextView) root
				.findViewById(R.id.topic_detail_create_dt);
		// getCreatedAt must be non-null here; TimeUtils formats its millisecond value.
		createDtView.setText(TimeUtils.millisecs2DateStringNew(topic
				.getCreatedAt().getTime()));

		ownerTopicTips = (RelativeLayout) root
				.findViewById(R.id.topic_detail_owner_topic_tips);

		// This local variable looks up the same view id as the praiseCountView field and shadows
		// it.
		TextView praiseCountView = (TextView) root
				.findViewById(R.id.topic_detail_praise_cnt);
		praiseCountView.setText("" + topic.getPraiseCount());

		TextView commentCountView = (TextView) root
				.findViewById(R.id.topic_detail_comment_cnt);
		commentCountView.setText("" + topic.getCommentCount());

		loadPraises();
		loadComments(false);

	}

	private void loadPraises() {
		praiseButton.setEnabled(false);
		new LoadPraiseTask(this, activity).execute();
	}

	/**
	 * Rebuilds the praise avatar row from the comments list. If the current user has praised,
	 * their avatar goes first and up to maxPraiseFaces - 1 (6) entries are scanned; otherwise up
	 * to 7 are scanned. An entry by the current user adds no avatar, and if the list is longer the
	 * scan limit grows by one. For example, praised with 10 entries and the user at index 2: the
	 * limit grows from 6 to 7, so indices 0 to 6 give six other avatars. praiseCount then moves up
	 * or down by one according to the praise flag.
	 */
	private void updatePraiseList() {
		CommentService.getInstance().updatePraiseViewAlt(topic, praiseButton,
				praiseCountView);
		praiseFaceList.removeAllViews();
		if (topic.isCurUserPraise()) {
			praiseFaceList.addView(createPraiseAvatar(_User.getCurUser()));

			if (comments != null && comments.size() > 0) {
				int size = comments.size() <= maxPraiseFaces - 1 ? comments
						.size() : maxPraiseFaces - 1;
				for (int i = 0; i < size; i++) {
					_User _user = ((_Comment) comments.get(i)).getUser();
					if (_user.getObjectId().equals(
							User.getCurrentUserId())) {
						if (comments.size() > size) {
							size++;
						}
					} else {
						praiseFaceList.addView(createPraiseAvatar(_user));
					}
				}
			}
			praiseCount++;
		} else {
			if (comments != null && comments.size() > 0) {
				int size = comments.size() > maxPraiseFaces ? maxPraiseFaces
						: comments.size();
				for (int i = 0; i < size; i++) {
					_User _user = ((_Comment) comments.get(i)).getUser();
					if (_user != null) {
						if (_user.getObjectId().equals(
								User.getCurrentUserId())) {
							if (comments.size() > size) {
								size++;
							}
						} else {
							praiseFaceList.addView(createPraiseAvatar(_user));
						}
					}
				}
			}
			praiseCount--;
		}

		// A count of zero or less clears the text and hides the whole praise row.
		if(praiseCount > 0){
			praiseCountText.setText(String.valueOf(praiseCount));
			praiseLayout.setVisibility(View.VISIBLE);
		}else{
			praiseCountText.setText("");
			praiseLayout.setVisibility(View.GONE);
		}

		// Only more than 7 praises, for example 8, attach the listener that opens
		// TopicPraiseActivity from onClick. At 7 or fewer the row is disabled.
		if (praiseCount > maxPraiseFaces) {
			praiseMoreLayout.setOnClickListener(this);
		} else {
			praiseMoreLayout.setEnabled(false);
		}

	}

	boolean loadOnStart = true;
	// 点赞列表
	int praiseCount = 0;
	/**
	 * Read by updatePraiseList as _Comment entries whose users become avatars. Within this class
	 * it is only read and cleared.
	 */
	List comments = null;
	/**
	 * The latest batch of comments, which refreshCommentList reads. This class itself never fills
	 * it.
	 */
	List commentList = null;
	ViewGroup praiseLayout;
	LinearLayout praiseMoreLayout;
	TextView praiseCountText;

	private void loadComments(boolean onFooterClick) {
		new LoadCommentsTask(this, activity, onFooterClick).execute();
	}

	/**
	 * Merges the latest batch into the adapter. A first batch, or any load not started from the
	 * footer, replaces the data; a footer load appends. A null or empty batch leaves the adapter
	 * unchanged. The list view stays hidden only while the adapter has no list at all.
	 */
	void refreshCommentList(boolean onFooterClick) {
		if (commentList != null && commentList.size() > 0) {
			if (commentAdapter.getList() == null) {
				commentAdapter.replaceData(commentList);
			} else if (onFooterClick) {
				commentAdapter.appendData(commentList);
			} else {
				commentAdapter.replaceData(commentList);
			}
			if (commentList.size() >= commentPageSize) {
				commentMoreButton.setVisibility(View.VISIBLE);
			}

		}
		if (commentAdapter.getList() == null) {
			commentListView.setVisibility(View.GONE);
		} else {
			commentListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The content and mention id come from onSendContent and are handed to PostCommentTask
	 * together with this fragment.
	 */
	private void postComment(CharSequence content, String toCommentId) {
		new PostCommentTask(this, activity, toCommentId, content).execute();
	}

	/**
	 * Builds a 30dp square round avatar with 5dp margins on the top, right and bottom and none on
	 * the left. A null user still gets an avatar without a loaded image and with a click listener.
	 */
	View createPraiseAvatar(_User u) {
		RoundImageView avatar = new RoundImageView(activity.getApplicationContext());
		avatar.setFlag(false);
		int imageSize = DisplayUtils.dp2px(activity, 30);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				imageSize, imageSize);
		int margin = DisplayUtils.dp2px(activity, 5);
		params.setMargins(0, margin, margin, margin);
		avatar.setLayoutParams(params);

		if (u != null) {
			ImageLoader.getInstance().displayImage(u.getUserPictureUrl(), avatar,
					PhotoUtil.normalImageOptions);
		}

		avatar.setonClickUserPictureListener(new UserPictureListener(this, u));
		return avatar;
	}

	/**
	 * Picks one of three menu layouts. A comment by the topic owner shows report and the divider
	 * line at 3 rows; this case is checked first, so it also covers the current user when they own
	 * the topic. A comment by the current user hides report and the line. Anyone else's comment
	 * shows report and hides delete. Height is rows times 48dp, for example 2 rows give 96dp, and
	 * width is half the screen.
	 */
	protected void showCommentMenu(View anchor, _Comment comment) {
		if (comment != null) {
			View contentView = LayoutInflater.from(
					activity.getApplicationContext()).inflate(
					R.layout.detail_comment_menu, null);

			Button copyText = (Button) contentView
					.findViewById(R.id.detail_menu_copy_bt);
			Button deleteComment = (Button) contentView
					.findViewById(R.id.detail_menu_delete_bt);
			Button reportComment = (Button) contentView
					.findViewById(R.id.detail_menu_report_bt);

			View line = contentView.findViewById(R.id.line);

			_User commentUser = comment.getUser();
			// Both the comment's user and its topic must be non-null here.
			_User topicUser = comment.getTopic().getOwner();
			int popheight = 2;
			if (commentUser.equals(topicUser)) {
				popheight = 3;
				reportComment.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			} else if (commentUser.equals(_User.getCurUser())) {
				reportComment.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			} else {
				reportComment.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
				deleteComment.setVisibility(View.GONE);
			}

			popupWindow = new PopupWindow(contentView, WZZApp.screenWidth / 2,
					DisplayUtils.dp2px(activity, popheight * 48));

			// The window is dimmed to 0.4 before the popup appears; PopupDismissListener restores
			// 1.0 however the popup closes.
			setWindowAlpha(0.4f);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景图片
			popupWindow.setFocusable(true);

			popupWindow.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失

			// 显示在屏幕中央
			popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

			popupWindow.setOnDismissListener(new PopupDismissListener(this));

			copyText.setOnClickListener(new CopyCommentClickListener(this, comment));
			deleteComment.setOnClickListener(new DeleteCommentClickListener(this,
					anchor, comment));
			reportComment.setOnClickListener(new DismissPopupClickListener(this));

		}
	}

	/**
	 * Changes the alpha of the whole host window by writing back its attributes; getActivity()
	 * must be non-null.
	 */
	void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp =  getActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().setAttributes(lp);
	}

	protected void deleteComment(View view, String id, _Comment comment) {
		new DeleteCommentTask(this, activity.getApplicationContext(), id,
				comment).execute();
	}

	/**
	 * Sizes the popup from the anchor at two fifths of its width and three times its height, so a
	 * 1080x150 header gives 432x450. The popup's top-left goes at the anchor's screen position
	 * plus one anchor width and one anchor height, which is the anchor's bottom-right corner.
	 */
	private void showTopicMenu(View anchor) {
		View contentView = LayoutInflater.from(
				activity.getApplicationContext()).inflate(
				R.layout.detail_menu_list, null);

		final Button complaint = (Button) contentView
				.findViewById(R.id.detail_menu_complaint_bt);
		final Button collect = (Button) contentView
				.findViewById(R.id.detail_menu_collect_bt);
		final Button retweet = (Button) contentView
				.findViewById(R.id.detail_menu_retweet_bt);

		// CollectStateTask receives the collect button before the popup is shown.
		loadCollectState(collect);

		popupWindow = new PopupWindow(contentView, 2 * anchor.getWidth() / 5,
				3 * anchor.getHeight());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景图片
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失

		// 在anchor的右下方显示
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
				location[0] + anchor.getWidth(), location[1]
						+ anchor.getHeight());

		complaint
				.setOnClickListener(new ComplaintClickListener(this));

		collect.setOnClickListener(new CollectClickListener(this, collect));

		retweet.setOnClickListener(new RetweetClickListener(this, retweet));

	}

	private void loadCollectState(Button buttonView) {
		new CollectStateTask(this, activity, buttonView).execute();
	}

	void toggleCollect(Button buttonView, _Topic topic) {
		new CollectToggleTask(this, getActivity(), buttonView, topic)
				.execute();
	}

	void shareTopic(View anchor, _Topic topic) {
		new ShareTopicTask(this, getActivity(), topic, anchor).execute();
	}

	/**
	 * Handles every click registered with this fragment by view id; unknown ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// The back button is disabled first so repeated taps cannot trigger more back presses.
			rootView.findViewById(R.id.backBtn).setEnabled(false);
			activity.onBackPressed();
			break;
		case R.id.imageBtn:
			showTopicMenu(activity.findViewById(R.id.headerLayout));
			break;

		case R.id.topic_detail_root_view:
			Utils.hideSoftInputView(getActivity());
			break;
		case R.id.topic_img:
			intent = new Intent(activity, PopuImgViewActivity.class);
			// With an origin image, both the face and origin URLs are passed. With only a face
			// image, the origin is an empty string. With neither, the viewer starts with no
			// extras.
			if (topic.getOriginimg() != null) {
				intent.putExtra("path", "");
				intent.putExtra("url", topic.getFaceimg());
				intent.putExtra("originUrl", topic.getOriginimg());
			} else if (topic.getFaceimg() != null) {
				intent.putExtra("path", "");
				intent.putExtra("url", topic.getFaceimg());
				intent.putExtra("originUrl", "");
			}
			startActivity(intent);
			break;
		case R.id.topic_comment_et:
			bottomInputView.showView();
			break;
		case R.id.topic_detail_praise_bt:
			// updatePraiseList applies the local praise change; onPause later runs the background
			// praise sync.
			praiseButton.setEnabled(false);
			updatePraiseList();
			praiseButton.setEnabled(true);
			break;
		case R.id.topic_detail_retweet_bt:
			retweetButton.setEnabled(false);
			shareTopic(retweetButton, topic);
			break;
		case R.id.topic_detail_share_bt:
			shareButton.setEnabled(false);
			Forward forward =  new Forward(topic);
			com.bridatix.wozhuzhe.service.ShareHelper.getInstance().shareWithOneKey(mainActivity, forward);
			shareButton.setEnabled(true);
			break;

		case R.id.topic_praise_more:
			Intent praiseIntent = new Intent(getActivity(),
					TopicPraiseActivity.class);
			praiseIntent.putExtra("praiseNum", praiseCount);
			praiseIntent.putExtra("topicId", topic.getObjectId());
			praiseIntent.putExtra("topicOwnerId", topic.getOwnerId());
			getActivity().startActivity(praiseIntent);
			break;
		case R.id.topic_comment_more_bt:
			// The more button is hidden while the next page loads. refreshCommentList shows it
			// again only if that page holds at least commentPageSize entries.
			commentMoreButton.setVisibility(View.INVISIBLE);
			loadComments(true);
			break;

		default:
			break;
		}

	}

	@Override
	public void onSendContent(CharSequence content, String mentionId) {
		postComment(content, mentionId);
	}

	@Override
	public void onHideInputView() {
		// Hiding the input jumps to 100dp from the top, while showing it scrolls there smoothly.
		scrollView.scrollTo(0, DisplayUtils.dp2px(activity, 100));
	}

	@Override
	public void onShowInputView() {
		scrollView.smoothScrollTo(0, DisplayUtils.dp2px(activity, 100));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes the adapter list directly. Tapping another user's comment opens the
		// input addressed to that comment; the user's own comments do nothing.
		_Comment comment = (_Comment) commentAdapter.getList().get(position);
		// check current user
		if (!comment.getUser().getObjectId().equals(User.getCurrentUserId())) {
			bottomInputView.showViewToAtSomeone(comment);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		_Comment comment = (_Comment) commentAdapter.getList().get(position);
		showCommentMenu(view, comment);
		return true;
	}

}
