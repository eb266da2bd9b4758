/*
 * Static, level-filtered wrapper over android.util.Log. Each method writes under the shared tag
 * only when the global level is at or below its threshold, so setting level to NONE silences every
 * call.
 */
package com.bridatix.wozhuzhe.util;

import android.util.Log;

/***
 * 日志封装
 * 
 */
public class Logger {
	public static int level = Logger.VERBOSE;
	public static String tag = "WZZ";

	public static final int VERBOSE = 0;
	public static final int INFO = 1;
	/**
	 * INFO ranks below DEBUG here, so a level of DEBUG suppresses i() but still lets d() through.
	 */
	public static final int DEBUG = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int NONE = 5;

	public static void v(String message) {
		if (level <= VERBOSE) {
			Log.v(tag, message);
		}
	}

	public static void i(String message) {
		if (level <= INFO) {
			Log.i(tag, message);
		}
	}

	public static void w(String message) {
		if (level <= WARN) {
			Log.w(tag, message);
		}
	}

	public static void e(String message) {
		if (level <= ERROR) {
			Log.e(tag, message);
		}
	}

	public static void d(String message) {
		if (level <= DEBUG) {
			Log.d(tag, message);
		}
	}
}
