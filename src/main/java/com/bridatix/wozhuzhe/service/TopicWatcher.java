/*
 * When invoked, sends the topic as a Topic message to the peer or group given at construction and
 * stores it through sendAndStore; loadMessageRefs later reads that content as a topic id.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Group;
import com.avos.avoscloud.Session;
import com.bridatix.wozhuzhe.entity.Msg;

class TopicWatcher implements SessionCallback {
	private final String peerId;
	private final String topic;
	private final Group group;
	final ChatService chatService;

	TopicWatcher(ChatService chatService, String peerId, String topic, Group group) {
		this.chatService= chatService;
		this.peerId = peerId;
		this.topic = topic;
		this.group=group;
	}

	@Override
	public void onSessionUpdate(Session session, String watchedPeerId) {
		chatService.sendAndStore(peerId, Msg.Type.Topic, topic, group,false);
	}
}
