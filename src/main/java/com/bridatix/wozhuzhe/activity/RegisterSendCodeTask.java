/*
 * Requests a registration SMS code for the activity's phoneNumber. doInBack rejects numbers
 * already taken as usernames, then asks AVOSCloud to send the code. onPost either shows the error
 * as a toast, or hides the get-code button and starts the countdown that RegisterCountdownHandler
 * continues.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class RegisterSendCodeTask extends NetAsyncTask {
	final RegisterActivity activity;

	RegisterSendCodeTask(RegisterActivity activity, Context context,
			boolean cancelOnTouch) {
		super(context, cancelOnTouch);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws Exception {
		if (UserService.getInstance().isUsernameTaken(
				this.activity.phoneNumber)) {
			// This is not an AVException, so onPost shows its message text as is.
			throw new Exception("该手机号码已经被注册，请勿重复注册！");
		}
		AVOSCloud.requestSMSCode(this.activity.phoneNumber,
				this.activity.getString(R.string.app_name), "注册", 10);
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			if ((e instanceof AVException))
				Utils.showToast(activity, R.string.sendSmsError, Toast.LENGTH_SHORT, false);
			else
				Utils.showToast(activity, e.getMessage(), Toast.LENGTH_SHORT, false);
		} else {
			this.activity.getCheckCodeButton.setVisibility(View.GONE);
			this.activity.sendCheckCodeHint.setVisibility(View.VISIBLE);
			this.activity.sendCheckCodeHint.setText(this.activity.countdownSeconds
					+ "秒后重新发送");
			// The first tick arrives after 1 s with what 5, the only code RegisterCountdownHandler
			// acts on.
			this.activity.countdownHandler.sendEmptyMessageDelayed(5, 1000L);
		}
		this.activity.getCheckCodeButton.setEnabled(true);
	}
}
