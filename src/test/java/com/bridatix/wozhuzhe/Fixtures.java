package com.bridatix.wozhuzhe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.baidu.location.LocationClient;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.User;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: a fresh start (no signed-in user cached, background tasks run at once),
 * users made on the AVOS stand-in, and the signed-in state that LoginTask leaves behind.
 */
public final class Fixtures {

	private Fixtures() {
	}

	/** Call first in each test (a @Before): singletons keep state across the tests of a sandbox. */
	public static void reset() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AVUser.logOut();
		User.currentUser = null;
		LocationClient.setDeviceFix(null);
	}

	/** Runs what the main looper has queued: task results, posted callbacks, delayed messages due. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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
		AVUser.logOut();
		User.currentUser = null;
		return user;
	}

	/** Signs in as LoginTask does: the server session, then the user row kept locally. */
	public static User login(String phone, String password) throws AVException {
		User.currentUser = null;
		User user = (User) AVUser.logIn(phone, password, User.class);
		WZZApp.getInstance().getDatabase().save(user.toEntity());
		return User.getCurrent();
	}

	/** A block saved on the server at the given point. */
	public static Block newBlock(String name, double latitude, double longitude) throws AVException {
		Block block = new Block();
		block.setName(name);
		block.setLocation(latitude, longitude);
		block.save();
		return block;
	}
}
