/*
 * Runs doInBack on the AsyncTask worker thread and catches anything it throws. After completion it
 * hands that exception, or null on success, to onPost on the main thread.
 */
package com.bridatix.wozhuzhe.util;

import android.os.AsyncTask;

import com.avos.avoscloud.AVException;

public abstract class NetAsyncTaskNoCtx extends AsyncTask<Void, Void, Void> {
	Exception exception;

	protected NetAsyncTaskNoCtx() {
		super();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			doInBack();
		} catch (Exception e) {
			e.printStackTrace();
			// Kept so onPostExecute can report it, since exceptions cannot cross the thread
			// boundary directly.
			exception = e;
		}
		return null;
	}

	protected abstract void doInBack() throws Exception;

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		onPost(exception);
	}

	protected abstract void onPost(Exception e);
}
