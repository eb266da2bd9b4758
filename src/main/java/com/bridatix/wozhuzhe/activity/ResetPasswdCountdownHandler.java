/*
 * Counts down the wait before another reset SMS code may be requested. Each message with what 5
 * lowers the activity's countdown by one, shows the remaining seconds and posts itself again after
 * 1000 ms. Once the count reaches zero, it restores 60 and swaps the hint back for the check-code
 * button.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ResetPasswdCountdownHandler extends Handler {
	final ResetPasswdActivity activity;

	ResetPasswdCountdownHandler(ResetPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			this.activity.countdown--;
			if (this.activity.countdown <= 0) {
				this.activity.countdown = 60;
				this.activity.checkCodeButton.setVisibility(View.VISIBLE);
				this.activity.checkCodeHint.setVisibility(View.GONE);
			} else {
				this.activity.checkCodeHint.setVisibility(View.VISIBLE);
				this.activity.checkCodeHint.setText(this.activity.countdown + "秒后重新发送");
				this.activity.countdownHandler.sendEmptyMessageDelayed(5, 1000L);
			}
			break;
		default:
			break;
		}
	}
}
