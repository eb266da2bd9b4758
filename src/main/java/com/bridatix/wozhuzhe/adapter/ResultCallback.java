/*
 * Delivers an exception and a typed result together in one call.
 */
package com.bridatix.wozhuzhe.adapter;

/**
 * Receives the exception together with an accompanying object of any type.
 */
public interface ResultCallback<T> {
	void onResult(Exception ex, T data);
}
