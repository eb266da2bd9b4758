package com.bridatix.wozhuzhe.adapter;

/**
 * Receives the exception together with an accompanying object of any type.
 */
public interface ErrorCallback {
	void onError(Exception ex, Object data);
}
