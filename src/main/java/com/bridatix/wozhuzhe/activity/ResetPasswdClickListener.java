/*
 * Routes clicks on the password-reset screen by view id. The check-code button asks for an SMS
 * code, reset_login_btn resets the password, and back closes the screen. password_show switches
 * the password field between masked and clear text through the activity's passwordHidden flag. Ids
 * not listed fall through the switch with no effect.
 */
package com.bridatix.wozhuzhe.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.bridatix.wozhuzhe.R;

class ResetPasswdClickListener implements View.OnClickListener {
	final ResetPasswdActivity activity;

	ResetPasswdClickListener(ResetPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_checkcode_bt:
			this.activity.requestSmsCode();
			break;
		case R.id.reset_login_btn:
			this.activity.resetPassword();
			break;
		case R.id.backBtn:
			this.activity.finish();
			break;
		case R.id.password_show:
			// A true passwordHidden reveals the text. The flag is inverted last, so each tap
			// alternates.
			if (this.activity.passwordHidden) {
				this.activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				this.activity.passwordToggle.setImageResource(R.drawable.eye_open);
			} else {
				this.activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				this.activity.passwordToggle.setImageResource(R.drawable.eye_close);
			}
			this.activity.passwordInput.setSelection(this.activity.passwordInput.getText().length());
			this.activity.passwordHidden = !this.activity.passwordHidden;
			break;
		}
	}
}
