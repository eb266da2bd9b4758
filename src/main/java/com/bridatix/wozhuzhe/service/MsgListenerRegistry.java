/*
 * Singleton map of MsgListener by key. Each notify method calls its callback on every registered
 * listener in HashMap order, which is unspecified. Adding with an existing key replaces the
 * earlier listener.
 */
package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.entity.Msg;

import java.util.HashMap;
import java.util.Iterator;

public class MsgListenerRegistry {

	private static MsgListenerRegistry instance = null;
	private HashMap<String, MsgListener> listeners = null;

	private MsgListenerRegistry() {
		super();
		this.listeners = new HashMap<String, MsgListener>();
	}

	public static synchronized MsgListenerRegistry getInstance() {
		if (instance == null) {
			instance = new MsgListenerRegistry();
		}
		return instance;
	}

	public void addListener(String key, MsgListener msgListener) {
		this.listeners.put(key, msgListener);
	}

	public void removeListener(String key) {
		if (this.listeners.containsKey(key)) {
			this.listeners.remove(key);
		}
	}

	/**
	 * A callback must not add or remove listeners, or the key iterator throws
	 * ConcurrentModificationException.
	 */
	public void notifyReceived(Msg msg) {
		Iterator<String> iterator = this.listeners.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			MsgListener listener = this.listeners.get(key);
			if (listener != null) {
				listener.onMessageReceived(msg);
			}
		}
	}

	public void notifyStatusChanged(Msg msg) {
		Iterator<String> iterator = this.listeners.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			MsgListener listener = this.listeners.get(key);
			if (listener != null) {
				listener.onMessageStatusChanged(msg);
			}
		}
	}

	public void notifyDeleted(Msg msg) {
		Iterator<String> iterator = this.listeners.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			MsgListener listener = this.listeners.get(key);
			if (listener != null) {
				listener.onMessageDeleted(msg);
			}
		}
	}

	public int listenerCount() {
		if (this.listeners != null) {
			return this.listeners.size();
		}
		return 0;
	}

}
