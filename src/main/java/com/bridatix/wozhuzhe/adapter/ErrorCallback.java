package com.bridatix.wozhuzhe.adapter;

/**
 * Receives the exception together with an accompanying object of any type.
 */
public interface ErrorCallback<T> {
	void onError(Exception ex, T data);
}
