/*
 * Drives a password reset by SMS code. On creation it signs the current user out and reuses the
 * registration layout, showing the reset button and hiding the license box. Clicks and password
 * edits go to package helpers that are given this activity. requestSmsCode checks the phone number
 * and asks AVUser to send a reset code. resetPassword checks the phone, the password and a
 * six-character code, then starts ResetPasswdSubmitTask, which can read the package-visible fields
 * filled here.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

public class ResetPasswdActivity extends WZZBaseActivity {

	private HeaderLayout header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static current points at the most recently created instance and is set before any
		// view is built.
		current = this;
		this.setContentView(R.layout.register);
		// Signing out first means the reset runs without any session left over from earlier.
		User.logOut();
		initHeader();
		initViews();
		this.findViewById(R.id.software_license_box).setVisibility(View.GONE);// 不显示弹出软件协议
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.phone_text);
		passwordInput = (EditText) findViewById(R.id.password_text);
		passwordInput.addTextChangedListener(passwordWatcher);
		passwordToggle = (ImageView) findViewById(R.id.password_show);
		passwordToggle.setOnClickListener(clickListener);

		checkCodeButton = (ImageView) findViewById(R.id.get_checkcode_bt);
		checkCodeButton.setOnClickListener(clickListener);
		checkCodeInput = (EditText) findViewById(R.id.checkcode_text);

		resetButton = (Button) findViewById(R.id.reset_login_btn);
		resetButton.setVisibility(View.VISIBLE);
		resetButton.setOnClickListener(clickListener);

		checkCodeHint = (TextView) findViewById(R.id.send_checkcode_hint);
	}

	private void initHeader() {
		header = (HeaderLayout) findViewById(R.id.headerLayout);
		header.showTitle("重置密码");
		header.showLeftBackButton(clickListener);
	}

	ImageView checkCodeButton;
	private EditText checkCodeInput;
	TextView checkCodeHint;
	private EditText phoneInput;
	EditText passwordInput;
	ImageView passwordToggle;
	/**
	 * passwordWatcher and clickListener are created while the instance is constructed, before
	 * onCreate; initViews and initHeader attach them to the views afterwards.
	 */
	private TextWatcher passwordWatcher = new ResetPasswdTextWatcher(this);
	private Button resetButton;
	boolean passwordHidden = true;

	/**
	 * 按钮点击事件处理
	 */
	private View.OnClickListener clickListener = new ResetPasswdClickListener(
			this);

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so a "username" extra overwrites whatever was typed in the
		// phone field each time the activity comes back.
		String phone = getIntent().getStringExtra("username");
		if (phone != null && !phone.isEmpty()) {
			phoneInput.setText(phone);
		}
	}

	/**
	 * countdown starts at 60 and is package-visible, like countdownHandler, which is constructed
	 * with this activity.
	 */
	int countdown = 60;
	Handler countdownHandler = new ResetPasswdCountdownHandler(this);
	String phoneNumber;
	String checkCode;

	/**
	 * 发送验证码
	 */
	final void requestSmsCode() {
		// Disabled before validation; it is re-enabled here for an invalid number, and by
		// ResetPasswdSmsCallback once the request is answered.
		checkCodeButton.setEnabled(false);// 防止重复发送验证码
		phoneNumber = phoneInput.getText().toString();
		if (!Utils.checkPhoneNum(phoneNumber)) {
			Utils.showToast(this, "手机号码错误，请重新输入！", Toast.LENGTH_SHORT, false);
			checkCodeButton.setEnabled(true);
		} else {
			AVUser.requestPasswordResetBySmsCodeInBackground(phoneNumber,
					new ResetPasswdSmsCallback(this));
		}
	}

	String password;

	/**
	 * 重置密码
	 */
	final void resetPassword() {
		// The phone is read again from the field rather than from phoneNumber, so a number edited
		// after the code request is the one submitted.
		String phone = ((EditText) findViewById(R.id.phone_text)).getText()
				.toString();
		if (!Utils.checkPhoneNum(phone)) {
			Utils.showToast(this, "手机号码错误，请重新输入！", Toast.LENGTH_SHORT, false);
		} else {
			password = passwordInput.getText().toString().trim();
			if (!Utils.checkPasswd(password)) {
				Utils.showToast(this, "密码为六位以上字母和数字，请重新输入！", Toast.LENGTH_SHORT, false);
			} else {
				checkCode = checkCodeInput.getText().toString().trim();
				// Only a code of exactly six characters after trimming passes.
				if (checkCode.isEmpty() || checkCode.length() != 6) {
					Utils.showToast(this, "验证码无效，请重新输入！", Toast.LENGTH_SHORT, false);
				} else {
					// password and checkCode were stored in fields just before, so the task built
					// with this activity can read them.
					new ResetPasswdSubmitTask(this, this, true, phone)
							.execute();
				}

			}
		}
	}

	public static ResetPasswdActivity current;

}
