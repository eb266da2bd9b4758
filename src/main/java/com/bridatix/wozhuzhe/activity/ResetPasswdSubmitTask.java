/*
 * Submits the SMS-code password reset through AVUser.resetPasswordBySmsCode, using the activity's
 * checkCode and password. After an error, onPost prints the stack trace and shows a toast.
 * Otherwise it closes any open login screen and logs in through LoginNavigator with
 * ResetPasswdActivity.current. The newPassword given at construction is used only in that login
 * call.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.bridatix.wozhuzhe.service.LoginNavigator;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class ResetPasswdSubmitTask extends NetAsyncTask {
	final ResetPasswdActivity activity;
	private final String newPassword;

	ResetPasswdSubmitTask(ResetPasswdActivity activity,
			Context context, boolean cancelOnTouch, String newPassword) {
		super(context, cancelOnTouch);
		this.activity = activity;
		this.newPassword = newPassword;
	}

	@Override
	protected void doInBack() throws AVException {
		AVUser.resetPasswordBySmsCode(this.activity.checkCode, this.activity.password);
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			e.printStackTrace();
			Toast.makeText(this.activity, "请检查网络！", Toast.LENGTH_SHORT).show();
		} else {
			if (LoginActivity.current != null) {
				LoginActivity.current.finish();
				LoginActivity.current = null;
			}
			LoginNavigator.getInstance().login(ResetPasswdActivity.current, this.newPassword, this.activity.password);
		}

	}

}
