/*
 * Callbacks for a message arriving, changing status or being deleted, fired by
 * MsgListenerRegistry.
 */
package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.entity.Msg;

public interface MsgListener {

	void onMessageReceived(Msg msg);
	void onMessageStatusChanged(Msg msg);
	void onMessageDeleted(Msg msg);
}
