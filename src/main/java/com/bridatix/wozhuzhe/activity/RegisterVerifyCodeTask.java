/*
 * Completes phone registration. doInBack verifies the SMS code against the phone number, then
 * registers the user with the phone number and password. onPost either reports an invalid code, or
 * closes any open login screen and moves on to RegisterCharacterActivity.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class RegisterVerifyCodeTask extends NetAsyncTask {
	final RegisterActivity activity;

	RegisterVerifyCodeTask(RegisterActivity activity, Context context,
			boolean cancelOnTouch) {
		super(context, cancelOnTouch);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws AVException {
		/*
		 * 验证用户的手机和验证码，若不匹配，就会抛出异常
		 */
		AVOSCloud.verifySMSCode(this.activity.checkCode, this.activity.phoneNumber);
		// Reached only if verifySMSCode returned without throwing, so a mismatched code never gets
		// this far.
		UserService.getInstance().registerUser(this.activity.phoneNumber, this.activity.password,
				this.activity.phoneNumber);
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			Utils.showToast(this.activity, "验证码无效，请重新输入！", Toast.LENGTH_SHORT, false);
		} else {
			if (LoginActivity.current != null) {
				LoginActivity.current.finish();
				// Clearing the static reference after finishing keeps a later flow from finishing
				// the same login screen again.
				LoginActivity.current = null;
			}
			Intent intent = new Intent(this.activity,
					RegisterCharacterActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
		}
		// Re-enabled on both paths so the user can try again after an error.
		this.activity.rightTextButton.setEnabled(true);
	}
}
