/*
 * Static helpers shared by the main-screen and discovery tests, built on Fixtures. They create
 * blocks, residents, topics and messages on the test backend in the shape the app itself saves
 * them. Tests seed with block, moveIn and topic, then call login, which loads the user's block by
 * id and so needs moveIn to have run first.
 */
package com.bridatix.wozhuzhe.main;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.Session;
import com.avos.avoscloud.SessionManager;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.City;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.util.AVOSUtils;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.ArrayList;

/** What the main-screen and discovery tests share on top of Fixtures. */
final class MainFixtures {
	private MainFixtures() {
	}

	/** A block in a city of the server's city list, as MarkBlockActivity saves one. */
	static Block block(String name, String city) throws AVException {
		// Coordinates are fixed, so every block made here sits at the same point.
		Block block = Fixtures.newBlock(name, 22.54, 114.05);
		AVQuery<City> cities = AVObject.getQuery(City.class);
		cities.whereEqualTo("name", city);
		// get(0) throws when the server's city list has no city of that name.
		block.setCity(cities.find().get(0));
		block.save();
		return block;
	}

	/** The users live in the block, and so does the service account (its block is loaded with it). */
	static void moveIn(Block block, User... users) throws AVException {
		// createWithoutData addresses the existing service-account user by id without fetching it;
		// only its block field is written.
		AVObject service = AVObject.createWithoutData("_User", C.JJ_ID);
		service.put("block", block);
		service.save();
		for (User user : users) {
			// Each user's block is set and saved one by one, after the service account.
			user.setBlock(block);
			user.save();
		}
	}

	/** Signs in as LoginTask does, the user's block loaded too. */
	static User login(String phone) throws AVException {
		User user = Fixtures.login(phone, "secret1");
		BlockService.getInstance().loadBlock(user.getBlockId());
		return user;
	}

	static Topic topic(User owner, Block block, String title) throws Exception {
		Topic topic = new Topic();
		topic.setOwner(owner);
		topic.setBlock(block);
		topic.setTitle(title);
		topic.setContent(title);
		topic.setValid(true);
		topic.save();
		Thread.sleep(2); // topics are paged by createdAt
		return topic;
	}

	/** The other phone: from's own session sends a message to the signed-in user. */
	static void say(User from, User to, Msg.Type type, String content) {
		// Opens a session as the sender, not the signed-in user, so the message arrives as if sent
		// from another phone.
		Session session = SessionManager.getInstance(from.getObjectId());
		session.open(new ArrayList<String>());
		Msg msg = new Msg();
		msg.setObjectId(Utils.uuid());
		msg.setFromPeerId(from.getObjectId());
		msg.setToPeerId(to.getObjectId());
		// The conversation id is derived from both peer ids, the same way the main screen's tests
		// derive it.
		msg.setConvid(AVOSUtils.convid(from.getObjectId(), to.getObjectId()));
		msg.setRoomType(Msg.RoomType.Single);
		msg.setType(type);
		msg.setContent(content);
		session.sendMessage(msg.toAVMessage());
		// Idle so the delivery reaches the signed-in user's screen before the caller asserts.
		Fixtures.idle();
	}
}
