/*
 * Builds the settings screen: a new-message sound checkbox backed by the user preferences, a
 * version label that starts a version check, an about entry and a logout button. onCreate inflates
 * the layout, runs initViews to bind the widgets and read the preferences, then initHeader to set
 * the title and back button. Every tap goes through the single onClick switch, and every checkbox
 * change goes through onCheckedChanged. Logout tears down the chat session and the current user,
 * then finishes every activity on the stack and restarts the app.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridatix.wozhuzhe.AboutWzzActivity;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.view.HeaderLayout;

public class MineSettingActivity extends WZZBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View aboutMeLayout;
	private TextView versionNameText;
	boolean updateChecked = false;
	private CheckBox newMessageVoiceBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_setting);
		initViews();
		initHeader();
	}

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.setting);
		headerLayout.showLeftBackButton();
	}

	private void initViews() {
		findViewById(R.id.btn_setting_logout).setOnClickListener(this);
		newMessageVoiceBox = (CheckBox) findViewById(R.id.cb_setting_newMessage_voice);
		aboutMeLayout = findViewById(R.id.ll_about_me);
		// The checkbox is set from the stored preference before the listener is attached, so this
		// initial setChecked does not write the value back.
		newMessageVoiceBox.setChecked(WZZApp.getInstance().getUserPrefs().isNotifyWhenNews());
		newMessageVoiceBox.setOnCheckedChangeListener(this);
		aboutMeLayout.setOnClickListener(this);
		versionNameText = (TextView) findViewById(R.id.btn_setting_versionName);
		versionNameText.setText("当前版本v" + org.xsl781.util.PackageUtils.getVersionName(this));
		versionNameText.setOnClickListener(this);
		// The red dot appears only when the preferences say the installed app is not the latest;
		// hideRedPoint turns it off again.
		if (!WZZApp.getInstance().getUserPrefs().isLastedAPP()) {
			showRedPoint();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_versionName:
			checkNewVersion();
			break;
		case R.id.ll_about_me:
			startActivity(new Intent(this, AboutWzzActivity.class));
			break;
		// Logout order: the chat session is closed while the user is still logged in, then the
		// user is logged out and the static current-user reference is cleared, and only then are
		// all activities finished and the app restarted.
		case R.id.btn_setting_logout:
			ChatService.getInstance().closeSession();
			User.logOut();
			User.currentUser = null;
			org.xsl781.ui.ActivityStack.getInstance().finishAll();
			WZZApp.getInstance().restartApp();
			break;
		default:
			break;
		}
	}

	/**
	 * 检测APP新版本更新
	 */
	private void checkNewVersion() {
		new VersionCheckTask(this, this).execute();
	}

	protected void showRedPoint() {
		findViewById(R.id.settings_red_point).setVisibility(View.VISIBLE);
	}

	protected void hideRedPoint() {
		// INVISIBLE rather than GONE keeps the dot's space in the layout, so the surrounding views
		// do not shift.
		findViewById(R.id.settings_red_point).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle is written straight to the preferences, so there is no separate save step.
		WZZApp.getInstance().getUserPrefs().setNotifyWhenNews(isChecked);
	}

}
