/*
 * Message record whose two constructors both stamp "fromPeerId" with the current user's id, which
 * is null when no one is signed in; content and event are set through the setters.
 */
package com.bridatix.wozhuzhe.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("DingDingMessage")
public class DDMessage extends AVObject {
	public DDMessage() {
		this.put("fromPeerId", User.getCurrentUserId());
	}

	public DDMessage(final String content) {
		this.put("fromPeerId", User.getCurrentUserId());
		this.setContent(content);
	}

	public void setContent(final String content) {
		this.put("content", content);
	}

	public void setEvent(final String event) {
		this.put("event", event);
	}
}
