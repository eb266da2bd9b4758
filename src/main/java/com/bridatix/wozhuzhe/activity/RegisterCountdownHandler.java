/*
 * Drives the resend countdown for the SMS check code. Each message with what 5 lowers the
 * activity's countdownSeconds by one. While the count is above zero, it updates the hint and posts
 * another message one second later. At zero it resets the count to 60 and shows the get-code
 * button again.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RegisterCountdownHandler extends Handler {
	final RegisterActivity activity;

	RegisterCountdownHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			this.activity.countdownSeconds--;
			if (this.activity.countdownSeconds <= 0) {
				this.activity.countdownSeconds = 60;
				this.activity.getCheckCodeButton.setVisibility(View.VISIBLE);
				this.activity.sendCheckCodeHint.setVisibility(View.GONE);
			} else {
				this.activity.sendCheckCodeHint.setVisibility(View.VISIBLE);
				this.activity.sendCheckCodeHint.setText(this.activity.countdownSeconds + "秒后重新发送");
				this.activity.countdownHandler.sendEmptyMessageDelayed(5, 1000L);
			}
			break;
		default:
			break;
		}
	}
}
