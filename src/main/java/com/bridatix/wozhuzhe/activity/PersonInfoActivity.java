/*
 * Chat-info screen for the user whose id arrives in the "userId" extra, which launch builds.
 * loadUser gets that user from UserService's cache or asynchronous load before any view work.
 * initViews then wires the avatar, add-friend button, delete-records row and mute switch, and uses
 * the friend status to decide which texts to show. initActions chooses the title and calls
 * showUser, so it needs both friendUser and the views to be ready. The add button either sends a
 * friend request or, for an existing friend, opens AddConversationActivity to create a group from
 * this single chat.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.view.HeaderLayout;

/**
 * 用户信息設置頁
 */
public class PersonInfoActivity extends WZZBaseActivity implements
		View.OnClickListener {

	TextView usernameText;
	TextView genderText;
	TextView remarkText;
	TextView complaintText;
	ImageView avatarView;
	LinearLayout addFriendLayout;
	Button addFriendButton;
	RelativeLayout deleteRecordLayout;
	RelativeLayout complaintLayout;
	ToggleButton soundSwitch;
	_User friendUser;
	private Intent addFriendIntent;
	private TextView addFriendText;
	/**
	 * Holds the id from the intent; initViews and onClick use it for friend checks and the mute
	 * preference.
	 */
	String targetUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persion_set_info);
		loadUser();
		initViews();
		initActions();
	}

	private void loadUser() {
		targetUserId = getIntent().getStringExtra("userId");
		// The returned object is used directly by initActions and showUser.
		friendUser = UserService.getInstance().getUserOrLoadAsync(
				targetUserId);
	}
	
	/**
	 * 初始化头部标题
	 * @param res
	 */
	private void initTitle(int res) {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(res);
		headerLayout.showLeftBackButton();
	}

	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.avatar_view);
		avatarView.setOnClickListener(this);
		usernameText = (TextView) findViewById(R.id.username_view);
		addFriendText = (TextView) findViewById(R.id.add_friend_text);
		genderText = (TextView) findViewById(R.id.person_info_gender_text);
		remarkText = (TextView) findViewById(R.id.person_info_remark_text);
		complaintText = (TextView) findViewById(R.id.person_info_complaint_text);
		deleteRecordLayout = (RelativeLayout) findViewById(R.id.person_info_delete_record_rl);
		deleteRecordLayout.setOnClickListener(this);
		complaintLayout = (RelativeLayout) findViewById(R.id.person_info_complaint_rl);

		addFriendLayout = (LinearLayout) findViewById(R.id.btn_person_add_friend_ll);
		// Shown by default; initActions hides it again when the profile is the current user's.
		addFriendLayout.setVisibility(View.VISIBLE);

		addFriendButton = (Button) findViewById(R.id.btn_person_add_friend);
		addFriendButton.setOnClickListener(this);

		initSoundSwitch();
		// A non-friend sees the name and the add-friend text. A friend gets the group icon on the
		// button instead, and both texts are hidden.
		if (!FriendService.getInstance().isFriend(targetUserId)) {
			usernameText.setVisibility(View.VISIBLE);
			addFriendText.setVisibility(View.VISIBLE);
		} else {
			addFriendButton
					.setBackgroundResource(R.drawable.img_group_friend);
			usernameText.setVisibility(View.GONE);
			addFriendText.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化消息免打扰开关
	 */
	private void initSoundSwitch() {
		soundSwitch = (ToggleButton) findViewById(R.id.tb_friend_sound_switch);
		// The switch starts from the stored per-user mute flag, and ShieldCheckListener handles
		// later changes.
		soundSwitch.setChecked(WZZApp.getInstance().getUserPrefs().isFriendMsgShield(targetUserId));
		soundSwitch.setOnCheckedChangeListener(new ShieldCheckListener(this));
	}

	private void initActions() {
		int titleRes;
		// Viewing yourself uses the personal-info title and removes the add-friend row; anyone
		// else gets the chat-info title.
		if (User.getCurrent().equals(friendUser)) {//如果是本人则隐藏添加好友按钮
			titleRes = R.string.personalInfo;
			addFriendLayout.setVisibility(View.GONE);
		}else
			titleRes = R.string.chatInfo;
		initTitle(titleRes);
		showUser(friendUser);
	}

	public static void launch(Context context, String userId) {
		Intent intent = new Intent(context, PersonInfoActivity.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	private void showUser(_User user) {
		String avatarUrl = user.getUserPictureUrl();
		UserService.getInstance().displayAvatar(avatarUrl, avatarView);
		ImageLoader.getInstance().displayImage(avatarUrl, avatarView, PhotoUtil.avatarImageOptions);
		// The name is written only for non-friends, since initViews hid the name view for friends.
		if (!FriendService.getInstance().isFriend(targetUserId)) {
			usernameText.setText(user.getAlais());
		}
		genderText.setText(user.getGender());
	}

	private void confirmDeleteRecords() {
		// The positive button hands deletion to ConfirmClickListener, and cancel simply dismisses
		// the dialog.
		new AlertDialog.Builder(activity)
				.setMessage(R.string.deleteMsgs)
				.setPositiveButton(R.string.sure, new ConfirmClickListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar_view:
			// 点击查看用户信息
			Intent intent = new Intent(activity, PersonCardActivity.class);
			Bundle bundle = new Bundle();
			// The user travels under the "user" key, which PersonCardActivity reads with
			// getSerializableExtra.
			bundle.putSerializable("user", friendUser);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btn_person_add_friend:
			// One button serves two actions. For a non-friend it sends a friend request and stays
			// open; for a friend it opens the group-creation screen with this user's id and closes
			// itself.
			if (!FriendService.getInstance().isFriend(targetUserId)) {
				// 添加好友
				FriendService.getInstance().sendRequestAsync(activity,
						friendUser.getObjectId());
			} else {
				addFriendIntent = new Intent(this,
						AddConversationActivity.class);
				addFriendIntent.putExtra("action",
						C.ACTION_CREATE_GROUP_FROM_SINGLE);
				addFriendIntent.putExtra(
						"objectId", targetUserId);
				startActivity(addFriendIntent);
				finish();
			}
			
			break;
		case R.id.person_info_delete_record_rl:
			confirmDeleteRecords();
			break;
		default:
			break;
		}
	}

}
