/*
 * Helpers for the Robolectric tests. reset returns static state to that of a fresh process. idle
 * and pull drive the main looper and an XListView. newUser, login and newBlock put users, a
 * session and blocks on the AVOS backend the tests use. Tests call reset before anything else.
 * newUser leaves nobody signed in, so a test that needs a signed-in user calls login after it.
 */
package com.bridatix.wozhuzhe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.baidu.location.LocationClient;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.City;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.service.MsgReceiver;
import com.bridatix.wozhuzhe.xlist.XListView;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: a fresh start (no signed-in user cached, background tasks run at once),
 * users made on the AVOS stand-in, and the signed-in state that LoginTask leaves behind.
 */
public final class Fixtures {

	private Fixtures() {
	}

	/** Call first in each test (a @Before): singletons keep state across the tests of a sandbox. */
	public static void reset() throws Exception {
		// AsyncTasks run on the calling thread at once. Their results are still posted to the main
		// looper and need idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AVUser.logOut();
		User.currentUser = null;
		LocationClient.setDeviceFix(null);
		// The service singletons and their memory caches start empty.
		for (String name : new String[] { "BlockService", "ChatGroupManager", "ChatGroupService", "ChatService",
				"CollectionService", "CommentService", "ConversationManager", "FriendService", "InstantInfoService",
				"MsgListenerRegistry", "TopicCacheManager", "TopicManager", "UserService" }) {
			// Each singleton is found by name and its static instance field is cleared by
			// reflection. A missing class or a missing instance field makes reset throw.
			Class<?> c = Class.forName("com.bridatix.wozhuzhe.service." + name);
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
			// Every service is tried for each of the three cache names. An absent field is
			// skipped, and a present one must be a static Map.
			for (String cache : new String[] { "blockCache", "topicCache", "userCache" })
				try {
					Field m = c.getDeclaredField(cache);
					m.setAccessible(true);
					((Map<?, ?>) m.get(null)).clear();
				} catch (NoSuchFieldException e) {
					// this service has no such cache
				}
		}
		ChatGroupService.groupCache.clear();
		// A new process has seen no click yet (each test's clock starts again).
		Field click = Class.forName("com.bridatix.wozhuzhe.util.Utils").getDeclaredField("lastClickTime");
		click.setAccessible(true);
		click.set(null, 0L);
		MsgReceiver.peerWatchers.clear();
		_User.setCurUser(null);
	}

	/** Runs what the main looper has queued: task results, posted callbacks, delayed messages due. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a list down (it scrolls to the top, then the header comes out) and lets go. */
	public static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		// Seven events 50 ms apart at x = 50. The down is at y = 100. Five moves follow, each 500
		// px lower, ending at y = 2600. The up comes last, and min(i, 5) keeps it at the last
		// move's position.
		for (int i = 0; i <= 6; i++)
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 50,
					i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50,
					100 + Math.min(i, 5) * 500, 0));
		idle();
	}

	/** A user signed up on the server (and then signed out), as RegisterActivity leaves one. */
	public static User newUser(String phone, String password, String alias) throws AVException {
		User user = new User();
		user.setUsername(phone);
		user.setMobilePhoneNumber(phone);
		user.setPassword(password);
		user.setAlais(alias);
		user.setGender("男");
		user.setUserPictureUrl("file:///avatar/" + phone + ".png");
		user.signUp();
		// Signing out and clearing currentUser after signUp leaves nobody signed in.
		AVUser.logOut();
		User.currentUser = null;
		return user;
	}

	/** Signs in as LoginTask does: the server session, then the user row kept locally. */
	public static User login(String phone, String password) throws AVException {
		// The cached current user is dropped before signing in, as reset and newUser also do.
		User.currentUser = null;
		User user = (User) AVUser.logIn(phone, password, User.class);
		// The signed-in user's row is saved to the local database before getCurrent is asked for
		// the user.
		WZZApp.getInstance().getDatabase().save(user.toEntity());
		return User.getCurrent();
	}

	/** A block saved on the server at the given point, in the seeded city nearest to it (as MarkBlockSaveTask names it). */
	public static Block newBlock(String name, double latitude, double longitude) throws AVException {
		Block block = new Block();
		block.setName(name);
		block.setLocation(latitude, longitude);
		AVQuery<City> cities = AVObject.getQuery(City.class);
		// The city is the first result of a near query on location, which orders results by
		// distance.
		block.setCity(cities.whereNear("location", new AVGeoPoint(latitude, longitude)).getFirst());
		block.save();
		return block;
	}
}
