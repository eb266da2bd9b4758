package com.bridatix.wozhuzhe.photoview.logging;

/**
 * This class is just a place for retrieving logger
 */
public final class LoggerHolder {
	/**
	 * One writer, created when the class loads, so getLogger never returns null.
	 */
	private static LogWriter logger = new AndroidLogWriter();

	public static LogWriter getLogger() {
		return logger;
	}
}
