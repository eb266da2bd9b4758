/*
 * Adds a Context and an optional blocking progress dialog to NetAsyncTaskNoCtx. The dialog is
 * created and shown in onPreExecute, then dismissed in onPostExecute before the parent's result
 * handling runs.
 */
package com.bridatix.wozhuzhe.util;

import android.app.Dialog;
import android.content.Context;

import com.bridatix.wozhuzhe.R;

/**
 * NetAsyncTaskNoCtx with a Context. With showDialog the customprogressdialog is shown from start
 * until just before onPost.
 */
public abstract class NetAsyncTask extends NetAsyncTaskNoCtx {
	protected Context ctx;
	boolean showDialog;
	/**
	 * Stays null when showDialog is false, which is what the null check in onPostExecute relies
	 * on.
	 */
	Dialog dialog;

	protected NetAsyncTask(Context ctx) {
		this(ctx, false);
	}

	protected NetAsyncTask(Context ctx, boolean showDialog) {
		this.ctx = ctx;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			dialog = new Dialog(ctx, R.style.CustomProgressDialog);
			dialog.setContentView(R.layout.customprogressdialog);
			// Outside taps can't dismiss it, but the back key still can; in that case isShowing is
			// already false by the time onPostExecute runs.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPostExecute(result);
	}
}
