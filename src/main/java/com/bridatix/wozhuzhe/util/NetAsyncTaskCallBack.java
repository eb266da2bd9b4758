/*
 * Adapts AsyncTask to a ResultCallback. Any exception from doInBack is caught on the worker
 * thread, stored in a field and reported together with the result when the task finishes.
 */
package com.bridatix.wozhuzhe.util;

import android.os.AsyncTask;

import com.bridatix.wozhuzhe.adapter.ResultCallback;

/**
 * Runs doInBack off the main thread, then hands the exception (null on success) and the result
 * to callback.onResult on the main thread.
 */
public abstract class NetAsyncTaskCallBack extends AsyncTask<Void, Void, Object> {
	private final ResultCallback callback;
	Exception exception;

	protected NetAsyncTaskCallBack(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			return doInBack();
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
			// On failure the result is null, so callbacks must check the exception first; a
			// doInBack that returns null counts as a success with a null exception.
			return null;
		}
	}

	protected abstract Object doInBack() throws Exception;

	@Override
	protected void onPostExecute(Object result) {
		callback.onResult(exception, result);
	}
}
