/*
 * Shows a profile card for the user passed as the serializable "user" extra: the avatar, the alias
 * with a gender icon and the signature. It also picks the action buttons by whether that user is
 * the current user, a friend or a stranger. onCreate must run initViews before loadUser because
 * loadUser writes into those views, and loadTopics must follow loadUser because it reads the
 * user's id. The topics are fetched by TopicManager, and the results are handed to
 * PersonCardCallback. The chat and visit buttons each close the card after starting their action.
 */
package com.bridatix.wozhuzhe.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.OwnerTopicAdapter;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.view.WZZGridView;

/**
 * 用户信息页面
 */
public class PersonCardActivity extends WZZBaseActivity implements
		View.OnClickListener {

	private _User user;
	ScrollView rootView;

	private ImageView faceImage;
	private TextView nameText;
	private TextView signText;

	WZZGridView topicGrid;
	OwnerTopicAdapter topicAdapter;
	
	private LinearLayout dialogButton;
	private LinearLayout visitButton;
	private final int maxTopics = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_card);
		// 动画向上进入，向下退出
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		initViews();
		loadUser();
		loadTopics();
	}

	private void loadUser() {
		user = (_User) getIntent().getSerializableExtra("user");
		if (user != null) {
			// 显示用户头像
			ImageLoader.getInstance().displayImage(user.getUserPictureUrl(),
					faceImage, PhotoUtil.normalImageOptions);
			nameText.setText(user.getAlais());
			// 显示性别图标
			if (user.getGender() == null) {
				// A null gender is only logged, and the name gets no icon.
				System.out.println("性别：" + user.getGender());
			} else {
				Drawable iconDrawable = null;
				// Only the exact string "男" gets the boy icon; any other non-null value gets the
				// girl icon.
				if (user.getGender().equals("男")) {
					iconDrawable = getResources().getDrawable(R.drawable.user_card_boy);
				} else {
					iconDrawable = getResources().getDrawable(R.drawable.user_card_girl);
				}
				// setCompoundDrawables draws nothing unless bounds are set, so the icon is sized
				// here to an 18dp square, converted to pixels for this screen.
				iconDrawable.setBounds(0, 0, org.xsl781.util.DisplayUtils.dp2px(this, 18.0F),
						org.xsl781.util.DisplayUtils.dp2px(this, 18.0F));
				nameText.setCompoundDrawables(null, null, iconDrawable, null);
			}
			// 显示用户个性签名
			signText.setText(user.getSign());
			// 判断是不是自己
			if (user.getObjectId().equals(User.getCurrent().getObjectId())) {
				// On your own card both button rows are hidden, so there is no chat or friend
				// action with yourself.
				findViewById(R.id.user_card_ll_two_btns).setVisibility(View.GONE);
				findViewById(R.id.user_card_ll_one_btn).setVisibility(View.GONE);
			} else {
				// 判断是不是好友
				if (FriendService.getInstance().isFriend(
						user.getObjectId())) {
					// 好友，只显示单独的聊天按钮
					findViewById(R.id.user_card_ll_one_btn).setVisibility(View.VISIBLE);
					// For a friend, only the single chat row is shown, and it gets this click
					// listener.
					findViewById(R.id.user_card_ll_one_btn).setOnClickListener(this);
					findViewById(R.id.user_card_ll_two_btns).setVisibility(View.GONE);
				} else {
					// 非好友，显示添加好友和聊天
					findViewById(R.id.user_card_ll_one_btn).setVisibility(View.GONE);
					// For a stranger, the two-button row is left as the layout defines it. The
					// visit button gets its listener only here, while the dialog button was
					// already wired in initViews.
					visitButton.setOnClickListener(this);
				}
			}
		}
	}

	private void initViews() {
		rootView = (ScrollView) findViewById(R.id.root);
		// Starts the scroll view at the top.
		rootView.scrollTo(0, 0);
		faceImage = (ImageView) rootView.findViewById(R.id.user_card_user_face);
		nameText = (TextView) rootView.findViewById(R.id.user_card_user_name);
		signText = (TextView) rootView.findViewById(R.id.user_card_user_sign);
		dialogButton = (LinearLayout) rootView.findViewById(R.id.user_card_dialog_bt);
		dialogButton.setOnClickListener(this);
		visitButton = (LinearLayout) rootView.findViewById(R.id.user_card_visit_bt);
		topicGrid = (WZZGridView) rootView.findViewById(R.id.user_card_topic_list);
		ImageView img = (ImageView) rootView.findViewById(R.id.img_back);
		img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_card_ll_one_btn:
		case R.id.user_card_dialog_bt:
			// 单聊
			finish();
			// The card finishes before the chat opens, so going back from the chat does not return
			// to it.
			ChatActivity.startSingleChat(this, user.getObjectId());
			break;
		case R.id.user_card_visit_bt:
			// Sends a friend request asynchronously and closes the card at once without waiting
			// for the result.
			FriendService.getInstance().sendRequestAsync(this,
					user.getObjectId());
			finish();
			break;
		case R.id.img_back:
			// 退出
			finish();
			break;

		}
	}

	/**
	 * 加载动态信息
	 */
	public void loadTopics() {
		// Loads the topics owned by the card's user; the second argument is passed as null.
		TopicManager.getInstance().loadOwnerTopics(user.getObjectId(), null, new PersonCardCallback(this));
	}

}
