/*
 * Narrows NetAsyncTask's result handling to success only: onPost turns an exception into a toast
 * and otherwise calls onSucceed, which subclasses implement.
 */
package com.bridatix.wozhuzhe.util;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;

/**
 * A NetAsyncTask that calls onSucceed on success and shows an error toast otherwise.
 */
public abstract class SimpleNetTask extends NetAsyncTask {

	protected SimpleNetTask(Context ctx) {
		super(ctx);
	}

	protected SimpleNetTask(Context ctx, boolean showDialog) {
		super(ctx, showDialog);
	}

	@Override
	protected void onPost(Exception e) {
		if (e != null) {
			if (e instanceof AVException) {
				// AVException errors get a generic network hint. Other exceptions show their
				// message, and Utils.toast turns a null message into an empty toast.
				Utils.toast(ctx, R.string.pleaseCheckNetwork);
			} else {
				Utils.toast(e.getMessage());
			}
		} else {
			onSucceed();
		}
	}

	protected abstract void onSucceed();
}
