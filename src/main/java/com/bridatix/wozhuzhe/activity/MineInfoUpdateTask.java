/*
 * Sends one profile change to the server, chosen by the screen's pending request code: the avatar
 * from the picked path, or the alias, sign or gender from the edited value. On success it toasts
 * and writes the same value into the matching view. On failure it toasts and leaves the views
 * unchanged.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class MineInfoUpdateTask extends NetAsyncTask {
	final MineInfoActivity activity;

	MineInfoUpdateTask(MineInfoActivity activity,
			Context ctx, boolean cancelable) {
		super(ctx, cancelable);
		this.activity = activity;
	}

	@Override
    protected void doInBack() throws AVException {
		// pendingRequest and the values are read when the task runs, so they must be set before it
		// starts and kept until onPost. An unknown code sends nothing but still reports success.
		switch (activity.pendingRequest) {
		case C.REQUEST_PIC_CHANGED:
			UserService.getInstance()
					.updateAvatar(activity.pathResult);
			break;
		case C.REQUEST_CHANGE_ALAIS:
			UserService.getInstance()
					.updateAlias(activity.resultValue);
			break;
		case C.REQUEST_CHANGE_SIGN:
			UserService.getInstance()
					.updateSign(activity.resultValue);
			break;
		case C.REQUEST_CHANGE_GENER:
			UserService.getInstance()
					.updateGender(activity.resultValue);
			break;
		default:
			break;
		}
	}

	@Override
    protected void onPost(Exception e) {
		if (e != null) {
			if (e instanceof AVException) {
				Utils.showToast(ctx, "修改失败！", Toast.LENGTH_SHORT,
						false);
			} else {
				Utils.toast(e.getMessage());
			}
		} else {
			Utils.showToast(ctx, "修改成功！", Toast.LENGTH_SHORT, true);
			switch (activity.pendingRequest) {
			case C.REQUEST_PIC_CHANGED:
				// The new avatar is decoded from the local file, not fetched back from the server.
				activity.avatarView.setImageBitmap(BitmapFactory.decodeFile(activity.pathResult));

				break;
			case C.REQUEST_CHANGE_ALAIS:
				activity.nicknameView
						.setText(activity.resultValue);
				break;
			case C.REQUEST_CHANGE_SIGN:
				activity.signView.setText(activity.resultValue);
				break;
			case C.REQUEST_CHANGE_GENER:
				activity.genderView.setText(activity.resultValue);
				break;
			default:
				break;
			}
		}
	}
}
