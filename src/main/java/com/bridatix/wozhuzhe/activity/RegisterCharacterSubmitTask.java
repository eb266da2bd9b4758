/*
 * Runs character registration as a NetAsyncTask, with doInBack calling the activity's
 * registerUser. On an error, onPost shows the server's message and re-enables the next button for
 * a retry. Otherwise it opens SelectBlockActivity and closes the registration screen.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bridatix.wozhuzhe.util.NetAsyncTask;

class RegisterCharacterSubmitTask extends NetAsyncTask {
	final RegisterCharacterActivity activity;

	RegisterCharacterSubmitTask(RegisterCharacterActivity activity,
			Context context, boolean cancelOnTouch) {
		super(context, cancelOnTouch);
		this.activity = activity;
	}

	@Override
	protected void doInBack() throws Exception {
		this.activity.registerUser();
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			Toast.makeText(this.activity,
					"很抱歉，服务器遇到了错误：" + e.getLocalizedMessage(), Toast.LENGTH_LONG)
					.show();
			this.activity.nextButtonText.setEnabled(true);
		} else {
			Intent intent = new Intent(this.activity, SelectBlockActivity.class);
			intent.putExtra("tag", "selectBolck");
			this.activity.startActivity(intent);
			this.activity.finish();
		}

	}
}
