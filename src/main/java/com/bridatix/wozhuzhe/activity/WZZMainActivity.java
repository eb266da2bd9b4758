/*
 * Main tabbed screen holding four fragments: discovery, participative, chats and mine. onCreate
 * builds the tabs, starts the update check and the sync task, and queries instant info. It also
 * records the screen size in WZZApp and opens a topic detail when the launching intent asks for
 * one. Tab changes go through onCheckedChanged to selectTab, which clears the back stack and puts
 * a lazily created fragment into the fragment box. Between onResume and onPause the activity is
 * registered as a message listener, and incoming messages refresh the chat unread badge or show
 * the participative badge. onNewIntent routes later intents by their tag extra.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZFragActivity;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.fragment.BaseFragment;
import com.bridatix.wozhuzhe.fragment.ConversationListFragment;
import com.bridatix.wozhuzhe.fragment.DiscoveryFragment;
import com.bridatix.wozhuzhe.fragment.MineFragment;
import com.bridatix.wozhuzhe.fragment.ParticipativeTabFragment;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.service.InstantInfoService;
import com.bridatix.wozhuzhe.service.MsgListener;
import com.bridatix.wozhuzhe.service.MsgListenerRegistry;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.BottomInputView;

/**
 * 程序启动后的主页面
 */
public class WZZMainActivity extends WZZFragActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		MsgListener {

	/**
	 * Static and shared with other screens; nothing in this class assigns it.
	 */
	public static _Topic currentTopic = null;
	
	private DiscoveryFragment discoveryFragment;// 大厅
	private ConversationListFragment chatsFragment;// 聊天室
	private MineFragment mineFragment;// 设置界面
	private RadioGroup tabGroup;// 切换按钮

    private BottomInputView bottomInputView;

	private TextView chatsRedPoint;
	private TextView participativeRedPoint;
	private ParticipativeTabFragment participativeFragment;

	public String selectedTopicId = null;

    boolean forcedUpgradeFound=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Marks in app-wide state that the main screen has started.
		WZZApp.mainScreenStarted = true;

		AVAnalytics.trackAppOpened(getIntent());
		// 5 * 60 * 1000 = 300000 ms, five minutes, is passed as the analytics session continue
		// time.
		AVAnalytics.setSessionContinueMillis(5 * 60 * 1000);

		setContentView(R.layout.activity_main);
		initViews();
		loadInitialData();
		refreshData();
		initMessageListener();

		Display disp = getWindowManager().getDefaultDisplay();
		// Display width and height in pixels are kept in static WZZApp fields.
		WZZApp.screenWidth = disp.getWidth();
		WZZApp.screenHeight = disp.getHeight();
		// The participative badge starts hidden.
		setParticipativeBadgeVisible(false);
		setResizeInputMode();
		if (WZZApp.getInstance().getUserPrefs().getFirstLogin()) {
				// The message is posted after 4000 ms, and only on first login.
				handler.sendEmptyMessageDelayed(C.MSG_SEND_FIRST_MSG, 4000);
		}
		showDetailFromIntent();
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews() {
		// 绑定切换按钮组事件
		tabGroup = (RadioGroup) findViewById(R.id.mainActivity_RadioGroup);
		tabGroup.setOnCheckedChangeListener(this);
		// The listener is set first, so this check fires onCheckedChanged and shows tab 0 while
		// the views are still being set up.
		tabGroup.check(R.id.discovery_bt);
		findViewById(R.id.topic_new_bt).setOnClickListener(this);

		participativeRedPoint = (TextView) findViewById(R.id.participative_red_point);
		chatsRedPoint = (TextView) findViewById(R.id.chats_red_point);
		bottomInputView = (BottomInputView)findViewById(R.id.bottom_input_view);
	}

	private void showDetailFromIntent() {
		// Only a tag of showDetailTopic with a non-null detailTopic opens the topic detail in the
		// fragment box.
		if(getIntent().getStringExtra("tag") != null && getIntent().getStringExtra("tag").equals("showDetailTopic"))
		{
			tabGroup.check(R.id.discovery_bt);
			String topicId = getIntent().getStringExtra("detailTopic");
			String commingFrom = getIntent().getStringExtra("comingFrom");
			if(topicId != null){
				showTopicFragment(R.id.fragment_box,TopicManager.getInstance().getTopic(topicId),true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The chat session is opened on every resume.
		ChatService.getInstance().openSession();
		Utils.hideSoftInputView(this);
		MobclickAgent.onResume(this);

		// The class name is the key that onPause removes, so the listener stays registered only
		// while the screen is resumed.
		MsgListenerRegistry.getInstance().addListener(getClass().getName(), this);
		// The unread count may have changed while the screen was paused, so the badge is refreshed
		// here.
		updateChatBadge();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MsgListenerRegistry.getInstance().removeListener(getClass().getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * -1 means no tab yet, so the first selectTab call always shows a fragment.
	 */
	private int currentTab = -1;

	private void selectTab(int tab) {
		// Re-selecting the current tab does nothing. Valid tabs are 0 to 3; any other value is
		// recorded and clears the back stack but shows nothing.
		if (currentTab != tab) {
			currentTab = tab;
			clearBackStack();
			if (tab >= 0 && tab < 4) {
				showFragment(tab);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the input view is shown, back only hides it.
            if(bottomInputView!=null&&bottomInputView.getVisibility()==View.VISIBLE)
            {
                bottomInputView.hideView();
                return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String tag = intent.getStringExtra("tag");
		if (tag != null) {
			if (tag.equals("newTopic")) {
				tabGroup.check(R.id.discovery_bt);
				// Besides switching to discovery, a new topic makes that fragment refresh.
				discoveryFragment.refresh();
			} else if (tag.equals("showDetailTopic")) {
				tabGroup.check(R.id.discovery_bt);
				String topicId = intent.getStringExtra("detailTopic");
				String commingFrom = intent.getStringExtra("comingFrom");
				if(topicId != null){
					showTopicFragment(R.id.fragment_box,TopicManager.getInstance().getTopic(topicId),true);
				}
			} else if(tag.equals("showTopic")){
				tabGroup.check(R.id.discovery_bt);
			} else if(tag.equals("showMineFragment")){
                tabGroup.check(R.id.settings_bt);
                // Also closes the collection screen through its static instance.
                CollectionAvtivity.instance.finish();
            } else if (tag.equals("showConversationFragment")) {
				tabGroup.check(R.id.chats_bt);
			}
		}
	}

	/**
	 * Each getter creates its fragment once and reuses it, so a tab keeps the same fragment object
	 * across switches.
	 */
	private DiscoveryFragment getDiscoveryFragment(){
		if (discoveryFragment == null){
			discoveryFragment = new DiscoveryFragment();
		}
		return discoveryFragment;
	}

	private ParticipativeTabFragment getParticipativeFragment() {
		if (participativeFragment == null) {
			participativeFragment = new ParticipativeTabFragment();
		}
		return participativeFragment;
	}

	private ConversationListFragment getChatsFragment() {
		if (chatsFragment == null) {
			chatsFragment = new ConversationListFragment();
		}
		return chatsFragment;
	}

	private MineFragment getMineFragment() {
		if (mineFragment == null) {
			mineFragment = new MineFragment();
		}
		return mineFragment;
	}

	/**
	 * Tabs 0 to 3 map to discovery, participative, chats and mine; any other value yields null.
	 */
	private Fragment createFragment(int tab) {
		BaseFragment fragment = null;
		switch (tab) {
		case 0:
			fragment = getDiscoveryFragment();
			break;
		case 1:
			fragment = getParticipativeFragment();
			break;
		case 2:
			fragment = getChatsFragment();
			break;
		case 3:
			fragment = getMineFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	public void showFragment(int tab) {
		obtainTransaction(false);
		// The tab index as text becomes the fragment's tag, e.g. "2" for chats.
		transaction.replace(R.id.fragment_box, createFragment(tab), tab + "");
		commitTransaction();
	}

	public void refreshData() {
		MainSyncTask syncTask = new MainSyncTask(this, this);
		syncTask.execute();
	}

	private void initMessageListener() {
		InstantInfoService.getInstance().queryInformationInBackground(new UserInstantInfoCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_new_bt:
			Intent intent = new Intent(this, ImageSelectActivity.class);
			intent.putExtra("tag", "newTopic");
			startActivity(intent);
			// The image loader's memory cache is cleared after the picture picker is launched with
			// the newTopic tag.
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.discovery_bt:
			selectTab(0);
			break;
		case R.id.participative_bt:
			selectTab(1);
			// Opening the participative tab clears its badge.
			setParticipativeBadgeVisible(false);
			break;
		case R.id.chats_bt:
			selectTab(2);
			break;
		case R.id.settings_bt:
			selectTab(3);
			break;
		default:
			break;
		}
	}

	private void loadInitialData() {
		new AppUpdateCheckTask(this, this).execute();
	}

    /**
     * Instance field initialisers run before onCreate, so the handler already exists when onCreate
     * posts the first-login message.
     */
    private Handler handler = new MainHandler(this);

	private void updateChatBadge() {
		// For example, 3 unread messages show "3"; a count of 0 hides the badge with INVISIBLE,
		// which keeps its layout space.
		if (ConversationManager.getInstance().getTotalUnreadCount() > 0) {
			chatsRedPoint.setText(ConversationManager.getInstance().getTotalUnreadCount() + "");
			chatsRedPoint.setVisibility(View.VISIBLE);
		} else {
			chatsRedPoint.setVisibility(View.INVISIBLE);
		}
	}

	void setParticipativeBadgeVisible(boolean visible) {
		// GONE, unlike the chat badge's INVISIBLE, frees the badge's space.
		int vis = visible ? View.VISIBLE : View.GONE;
		participativeRedPoint.setVisibility(vis);
	}

	public BottomInputView getBottomInputView() {
		return bottomInputView;
	}

	@Override
	public void onMessageReceived(Msg msg) {
		// A new comment shows the participative badge only when tab 1 is not open and the local
		// follow count is above 0. Every other message, including comments that fail these checks,
		// refreshes the chat badge.
		if (msg.getType() == Msg.Type.NewComment.getValue() && currentTab != 1
				&& InstantInfoService.getInstance().getLocalFollowCount() > 0) {

				setParticipativeBadgeVisible(true);

		} else {
			updateChatBadge();
		}
	}

	/**
	 * Status changes and deletions need no work on this screen.
	 */
	@Override
	public void onMessageStatusChanged(Msg msg) {

	}

	@Override
	public void onMessageDeleted(Msg msg) {

	}
}
