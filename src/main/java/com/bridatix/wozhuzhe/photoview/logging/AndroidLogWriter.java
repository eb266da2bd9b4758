/*
 * Implements LogWriter by writing to Android logcat; each method returns the count that Log
 * reports.
 */
package com.bridatix.wozhuzhe.photoview.logging;

import android.util.Log;

public class AndroidLogWriter implements LogWriter {

	@Override
	public int debug(String tag, String msg) {
		return Log.d(tag, msg);
	}

	@Override
	public int info(String tag, String msg) {
		return Log.i(tag, msg);
	}

}
