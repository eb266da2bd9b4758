/*
 * Collects the profile for a newly registered account: an avatar picked through the camera button,
 * a gender chosen by tapping icons, and a nickname. Every click, including the header's "next"
 * text button, goes to RegisterCharacterClickListener. submitRegistration checks the avatar and
 * nickname, then starts RegisterCharacterSubmitTask. registerUser uploads the avatar and saves the
 * user to the cloud. It then stores the resulting entity in the local database and the user cache,
 * and makes it the current user.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import java.io.FileNotFoundException;

/**
 * 用户性格页面
 */
public class RegisterCharacterActivity extends WZZBaseActivity {

	private EditText nameEdit;
	private ImageView cameraButton;
	ImageView maleButton;
	ImageView femaleButton;
	/**
	 * The default "女" matches the initial icon state: the female icon at full colour and the male
	 * icon greyed out.
	 */
	String gender = "女";
	TextView nextButtonText;
	private String avatarPath;// 用户头像本地路径
	private String nickname = null;// 昵称

	private View.OnClickListener clickListener = new RegisterCharacterClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_character);
		initHeader();
		cameraButton = (ImageView) findViewById(R.id.camera_bt);
		cameraButton.setOnClickListener(clickListener);
		findViewById(R.id.root_view).setOnClickListener(clickListener);
		maleButton = (ImageView) findViewById(R.id.male_bt);
		maleButton.setOnClickListener(clickListener);
		applySaturation(maleButton, 0);
		femaleButton = (ImageView) findViewById(R.id.female_bt);
		femaleButton.setOnClickListener(clickListener);
		applySaturation(femaleButton, 1);
		nameEdit = (EditText) findViewById(R.id.user_name);
	}

	final void applySaturation(ImageView imageView, float saturation) {
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 renders the icon in greyscale, and 1 leaves its colours unchanged.
		cm.setSaturation(saturation);
		imageView.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle("基本信息");
		headerLayout.showRightTextButton(R.string.next, clickListener);
		// Keeps the header's text button so that failed validation can enable it again.
		nextButtonText = (TextView) findViewById(R.id.textBtn);
	}

	/**
	 * AVFile.save and User.save are synchronous network calls, and any AVException or missing-file
	 * error propagates to the caller.
	 */
	final void registerUser() throws AVException, FileNotFoundException {
		AVFile avatarFile = null;
		User user = User.getCurrent();
		user.setAlais(nickname);
		user.setSign("Me to We");// 个性签名
		user.setGender(gender);
		if (avatarPath != null && avatarPath.length() > 0) {// 头像本地路径存在
			// The file name is the substring from the last "/", so "/sdcard/a/b.jpg" gives the
			// name "/b.jpg", slash included.
			avatarFile = AVFile.withAbsoluteLocalPath(
					avatarPath.substring(avatarPath.lastIndexOf("/")),
					avatarPath);
			avatarFile.save();
			user.setUserPicture(avatarFile);// 保存头像
		}
		// Makes the save fetch the server-side fields back into the object before toEntity copies
		// it.
		user.setFetchWhenSave(true);
		user.save();
		_User newUser = user.toEntity();
		if (avatarFile != null) {
			// The entity's avatar URL is taken from the uploaded AVFile.
			newUser.setUserPictureUrl(avatarFile.getUrl());// 在此保存了头像URL
		}
		// The entity is saved locally, then cached, and only then set as the current user.
		WZZApp.getInstance().getDatabase().save(newUser);
		// 更新缓存
		UserService.getInstance().cacheUser(newUser);
		_User.setCurUser(newUser);
	}

	// 校验数据，注册用户
	final void submitRegistration() {
		// The avatar is required. Each failed check enables the next button again so the user can
		// retry after fixing the input.
		if (avatarPath == null) {
			Utils.showToast(this, "头像可以让邻居们对你印象深刻喔！", Toast.LENGTH_LONG, false);
			nextButtonText.setEnabled(true);
			return;
		}
		nickname = nameEdit.getText().toString();
		// getText().toString() yields an empty string rather than null, so a blank or all-space
		// nickname is caught by the trim check.
		if (nickname == null || nickname.trim().isEmpty()) {
			Utils.showToast(this, "一个特别的昵称会让你显得很酷！", Toast.LENGTH_LONG, false);
			nextButtonText.setEnabled(true);
			return;
		}
		new RegisterCharacterSubmitTask(this, this, true).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the picture request is used, and its "path" extra becomes the avatar
		// preview.
		if (resultCode == RESULT_OK && requestCode == C.REQUEST_PIC_CHANGED) {
			// The extra's path is kept for registerUser's upload and is decoded straight into the
			// camera button as a preview.
			avatarPath = data.getStringExtra("path");
			cameraButton.setImageBitmap(BitmapFactory.decodeFile(avatarPath));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
