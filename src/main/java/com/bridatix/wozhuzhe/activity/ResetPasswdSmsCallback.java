/*
 * Receives the result of the password-reset SMS request. On success it hides the check-code
 * button, shows the remaining seconds and posts the first countdown message for
 * ResetPasswdCountdownHandler. On failure it picks a toast by matching text in the exception's
 * localized message.
 */
package com.bridatix.wozhuzhe.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.RequestMobileCodeCallback;

class ResetPasswdSmsCallback extends RequestMobileCodeCallback {
	final ResetPasswdActivity activity;

	ResetPasswdSmsCallback(ResetPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(AVException e) {
		if (e == null) {
			Log.w("WZZ", this.activity.phoneNumber + " 重置密码  ！");
			this.activity.checkCodeButton.setVisibility(View.GONE);
			this.activity.checkCodeHint.setVisibility(View.VISIBLE);
			this.activity.checkCodeHint.setText(this.activity.countdown + "秒后重新发送");
			this.activity.countdownHandler.sendEmptyMessageDelayed(5, 1000L);
		} else {
			// The checks run in order: "was not found" gives the unregistered-number toast and
			// "Wrong response content type" gives the network toast. Any other message gets the
			// generic failure toast.
			if (e.getLocalizedMessage().contains("was not found")) {
				Toast.makeText(this.activity, "该号码尚未注册！", Toast.LENGTH_SHORT).show();
			} else if (e.getLocalizedMessage().contains("Wrong response content type")) {
				Toast.makeText(this.activity, "请连接网络！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.activity, "发送验证码失败！", Toast.LENGTH_SHORT).show();
			}
		}
		// Re-enabled either way; on success the button stays hidden until the countdown resets.
		this.activity.checkCodeButton.setEnabled(true);
	}

}
