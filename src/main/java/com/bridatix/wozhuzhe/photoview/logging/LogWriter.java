package com.bridatix.wozhuzhe.photoview.logging;

/**
 * Generic interface for loggers
 */
public interface LogWriter {

	/**
	 * Each method returns whatever the underlying log call returns.
	 */
	int debug(String tag, String msg);

	int info(String tag, String msg);
}
