/*
 * Exercises the account screens against the cloud SDK and the local database: login with its field
 * checks and error toasts, forwarding a user who is already signed in, the password eye toggle,
 * registration and password reset by SMS code, profile completion and logout. Each test starts
 * from Fixtures.reset() and creates its server user through user(). It then drives the activities
 * by typing into fields and clicking views, and reads the outcome from started intents, toasts and
 * stored rows. Login routing follows the user's state: no avatar leads to the profile screen, an
 * avatar but no block leads to the block map, and both lead to the main screen.
 */
package com.bridatix.wozhuzhe.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SessionManager;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.ImageSelectActivity;
import com.bridatix.wozhuzhe.activity.LaunchActivity;
import com.bridatix.wozhuzhe.activity.LoginActivity;
import com.bridatix.wozhuzhe.activity.MineSettingActivity;
import com.bridatix.wozhuzhe.activity.RegisterActivity;
import com.bridatix.wozhuzhe.activity.RegisterCharacterActivity;
import com.bridatix.wozhuzhe.activity.ResetPasswdActivity;
import com.bridatix.wozhuzhe.activity.SelectBlockActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Block;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A1-A7: log in, auto-forward, show/hide password, register, reset password, complete the profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * PHONE and PASSWORD are the credentials of the server user that user() creates. The tests log
	 * in with them or vary them to provoke each failure.
	 */
	static final String PHONE = "13800000001", PASSWORD = "abc123";

	@Before
	public void setUp() throws Exception {
		// Runs before every test. LoginActivity.current is a static field, so it is nulled here so
		// that no value carries over from one test to the next.
		Fixtures.reset();
		LoginActivity.current = null;
	}

	/** What a new app process starts with after the user left: nobody signed in. */
	private static void restart() throws Exception {
		Fixtures.reset();
	}

	/** A server user; with an avatar file and optionally a block, as a finished profile has. */
	private User user(boolean avatar, boolean block) throws AVException {
		// Every created user has the same phone, password and nickname. The avatar is a three-byte
		// file that is saved before it is attached, and the block sits at fixed coordinates. The
		// final save stores both links on the server user.
		User user = Fixtures.newUser(PHONE, PASSWORD, "老王");
		if (avatar) {
			AVFile file = new AVFile("face.png", new byte[] {1, 2, 3});
			file.save();
			user.setUserPicture(file);
		}
		if (block) user.setBlock(Fixtures.newBlock("阳光小区", 39.9, 116.4));
		user.save();
		return user;
	}

	/**
	 * setup() runs the activity through create, start and resume before returning, so any
	 * forwarding the screen does on opening has already happened.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks the view, then calls Fixtures.idle() before returning, so the caller's assertions
	 * come after the work the click set off.
	 */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Fixtures.idle();
	}

	/**
	 * Pops the oldest recorded startActivity intent. Each call consumes one, so a second call
	 * returns the next intent or null.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpened(Class<?> c, Intent intent) {
		assertEquals(c.getName(), intent.getComponent().getClassName());
	}

	/**
	 * Only the latest toast is visible, so each check must follow directly after the step that
	 * shows it.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Opens a new login screen, fills both fields and presses login. It returns the screen so a
	 * test can type into it again and retry.
	 */
	private static LoginActivity login(String phone, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.username_tv, phone);
		type(login, R.id.passwd_tv, password);
		tap(login, R.id.login_bt);
		return login;
	}

	@Test
	public void logInChecksTheFieldsSavesTheUserAndOpensTheMainScreen() throws Exception {
		User user = user(true, true);
		// The seven-digit phone is rejected with the phone toast. With the right phone, the
		// two-character password is rejected with the password toast, and neither attempt starts
		// an activity.
		LoginActivity login = login("1380000", PASSWORD);
		assertEquals("手机号码错误，请重新输入！", toast());
		type(login, R.id.username_tv, PHONE);
		type(login, R.id.passwd_tv, "ab");
		tap(login, R.id.login_bt);
		assertEquals("密码错误，请重新输入！", toast());
		assertNull(next(login));

		type(login, R.id.passwd_tv, PASSWORD);
		tap(login, R.id.login_bt);
		// A user who has both an avatar and a block goes to the main screen, and the login screen
		// finishes.
		assertOpened(WZZMainActivity.class, next(login));
		assertTrue(login.isFinishing());
		// Login also writes local rows for the user and the block. The nickname, the block id and
		// the block's name must all match the server objects made by user(true, true).
		_User row = WZZApp.getInstance().getDatabase().queryById(user.getObjectId(), _User.class);
		assertEquals("老王", row.getAlais());
		assertEquals(user.getBlockId(), row.getBlockId());
		assertEquals("阳光小区", WZZApp.getInstance().getDatabase().queryById(row.getBlockId(), _Block.class).getName());
	}

	@Test
	public void logInShowsEachFailure() throws Exception {
		user(true, true);
		// Each of three failures shows its own toast: an unknown phone, a wrong password, and no
		// network, which a null active network info simulates. The screen stays open and starts
		// nothing.
		LoginActivity login = login("13900000000", PASSWORD);
		assertEquals("帐号不存在！", toast());
		type(login, R.id.username_tv, PHONE);
		type(login, R.id.passwd_tv, "wrong99");
		tap(login, R.id.login_bt);
		assertEquals("密码错误！", toast());
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		type(login, R.id.passwd_tv, PASSWORD);
		tap(login, R.id.login_bt);
		assertEquals("网络异常！", toast());
		assertNull(next(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void logInRoutesToTheProfileWithoutAvatarAndToTheBlocksWithoutBlock() throws Exception {
		// Without an avatar, login forwards to the profile screen with the phone as the username
		// extra. After the avatar is saved on the server and the app restarts, the missing block
		// sends the next login to the block map with tag selectBlock.
		User user = user(false, false);
		LoginActivity login = login(PHONE, PASSWORD);
		Intent intent = next(login);
		assertOpened(RegisterCharacterActivity.class, intent);
		assertEquals(PHONE, intent.getStringExtra("username"));

		AVFile file = new AVFile("face.png", new byte[] {1});
		file.save();
		user.setUserPicture(file);
		user.save();
		restart();
		intent = next(login(PHONE, PASSWORD));
		assertOpened(SelectBlockActivity.class, intent);
		assertEquals("selectBlock", intent.getStringExtra("tag"));
	}

	@Test
	public void signedInUserIsForwardedStraightAway() throws Exception {
		user(false, false);
		// Signs in without using the login screen. Opening LoginActivity must then forward during
		// setup, finish itself and leave the static current null.
		Fixtures.login(PHONE, PASSWORD);
		LoginActivity login = open(LoginActivity.class, null);
		Intent intent = next(login);
		assertOpened(RegisterCharacterActivity.class, intent);
		assertEquals(PHONE, intent.getStringExtra("username"));
		assertTrue(login.isFinishing());
		assertNull(LoginActivity.current);

		// Routing follows the locally cached current user. Setting its picture url and then its
		// block id walks the three routes in turn: profile screen, block map, main screen.
		_User.getCurUser().setUserPictureUrl("file:///face.png");
		intent = next(open(LoginActivity.class, null));
		assertOpened(SelectBlockActivity.class, intent);
		assertEquals("selectBlock", intent.getStringExtra("tag"));
		_User.getCurUser().setBlockId(Fixtures.newBlock("阳光小区", 39.9, 116.4).getObjectId());
		assertOpened(WZZMainActivity.class, next(open(LoginActivity.class, null)));
	}

	@Test
	public void signedInUserWithoutLocalRowIsAskedToReinstall() throws Exception {
		user(true, true);
		// Logging in through AVUser alone leaves no local _User row for this user. The screen then
		// shows the reinstall toast, starts nothing and stays open.
		AVUser.logIn(PHONE, PASSWORD, User.class);
		LoginActivity login = open(LoginActivity.class, null);
		assertEquals("数据异常，请重新安装！", toast());
		assertNull(next(login));
		assertFalse(login.isFinishing());
	}

	/**
	 * Used by three screens that share the eye view's id but use different password field ids. One
	 * tap shows the text with the open-eye icon and puts the cursor at the end; "secret1" has
	 * seven characters, so the selection end is 7. A second tap hides the text and shows the
	 * closed-eye icon.
	 */
	private static void assertToggles(Activity a, int fieldId) {
		EditText field = (EditText) a.findViewById(fieldId);
		ImageView eye = (ImageView) a.findViewById(R.id.password_show);
		field.setText("secret1");
		tap(a, R.id.password_show);
		assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		assertEquals(R.drawable.eye_open, shadowOf(eye.getDrawable()).getCreatedFromResId());
		assertEquals(7, field.getSelectionEnd());
		tap(a, R.id.password_show);
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(R.drawable.eye_close, shadowOf(eye.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void passwordIsShownAndHiddenOnLoginRegisterAndReset() {
		assertToggles(open(LoginActivity.class, null), R.id.passwd_tv);
		assertToggles(open(RegisterActivity.class, null), R.id.password_text);
		assertToggles(open(ResetPasswdActivity.class, null), R.id.password_text);
	}

	/** The code sent last to the phone, with its first digit changed. */
	private static String wrongCode(String phone) {
		// Only the first digit changes, so the code keeps its length and every other digit and
		// fails only because it is wrong. For example, 4821 becomes 5821, and a leading 9 wraps to
		// 0 through the modulo.
		String code = AVOSCloud.getLastSMSCode(phone);
		return (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
	}

	@Test
	public void registerWithSmsCodeAndLicence() throws Exception {
		user(true, true);
		String phone = "13700000002";
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.username_tv, PHONE);
		// The register button carries the typed phone into the register screen, and the test opens
		// that screen with the recorded intent.
		tap(login, R.id.register_bt);
		RegisterActivity register = open(RegisterActivity.class, next(login));
		assertEquals(PHONE, ((EditText) register.findViewById(R.id.phone_text)).getText().toString());
		// A phone that already has an account is refused, and no SMS code is recorded for it.
		tap(register, R.id.get_checkcode_bt);
		assertEquals("该手机号码已经被注册，请勿重复注册！", toast());
		assertNull(AVOSCloud.getLastSMSCode(PHONE));

		type(register, R.id.phone_text, phone);
		tap(register, R.id.get_checkcode_bt);
		View button = register.findViewById(R.id.get_checkcode_bt);
		TextView hint = (TextView) register.findViewById(R.id.send_checkcode_hint);
		// After a send, the button hides and the hint counts down by one each second from 60.
		// After 60 one-second steps in all, the button is visible again and the hint is gone.
		assertEquals(View.GONE, button.getVisibility());
		assertEquals("60秒后重新发送", hint.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新发送", hint.getText().toString());
		for (int second = 2; second <= 60; second++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.GONE, hint.getVisibility());

		type(register, R.id.password_text, "pass123");
		type(register, R.id.checkcode_text, wrongCode(phone));
		// Submission shows the licence toast until the licence text has been opened through
		// software_license. After that, the wrong code is what fails.
		tap(register, R.id.read_software_license);
		tap(register, R.id.textBtn);
		assertEquals("请认真阅读软件许可及服务协议！", toast());
		tap(register, R.id.software_license);
		assertEquals(View.VISIBLE, register.findViewById(R.id.software_license_text).getVisibility());
		tap(register, R.id.textBtn);
		assertEquals("验证码无效，请重新输入！", toast());
		assertNull(next(register));

		// With the code actually sent, the account is created and signed in. The register and
		// login screens both finish, the profile screen opens, and the new user exists both as the
		// current user and as a local row.
		type(register, R.id.checkcode_text, AVOSCloud.getLastSMSCode(phone));
		tap(register, R.id.textBtn);
		assertOpened(RegisterCharacterActivity.class, next(register));
		assertTrue(register.isFinishing());
		assertTrue(login.isFinishing());
		User me = User.getCurrent();
		assertEquals(phone, me.getUsername());
		assertEquals(phone, WZZApp.getInstance().getDatabase().queryById(me.getObjectId(), _User.class).getUsername());
		// With the cached user cleared, a server login with the chosen password must return the
		// same object id.
		User.currentUser = null;
		assertEquals(me.getObjectId(), AVUser.logIn(phone, "pass123", User.class).getObjectId());
	}

	@Test
	public void resetPasswordBySmsCodeThenLogIn() throws Exception {
		user(true, true);
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.username_tv, "13900000000");
		// The forgot-password button opens the reset screen. It uses the register screen's view
		// ids but hides the licence box.
		tap(login, R.id.query_passwd_bt);
		ResetPasswdActivity reset = open(ResetPasswdActivity.class, next(login));
		assertEquals(View.GONE, reset.findViewById(R.id.software_license_box).getVisibility());
		// The unregistered number typed on the login screen is used here, so asking for a code is
		// refused with the not-registered toast.
		tap(reset, R.id.get_checkcode_bt);
		assertEquals("该号码尚未注册！", toast());

		type(reset, R.id.phone_text, PHONE);
		tap(reset, R.id.get_checkcode_bt);
		assertEquals("60秒后重新发送", ((TextView) reset.findViewById(R.id.send_checkcode_hint)).getText().toString());
		// One 61-second idle runs the whole countdown at once, after which the send button is
		// shown and enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(reset.findViewById(R.id.get_checkcode_bt).isShown() && reset.findViewById(R.id.get_checkcode_bt).isEnabled());
		type(reset, R.id.password_text, "newpass1");
		type(reset, R.id.checkcode_text, wrongCode(PHONE));
		// With the altered code, the screen shows the network toast and starts nothing.
		tap(reset, R.id.reset_login_btn);
		assertEquals("请检查网络！", toast());
		assertNull(next(reset));

		type(reset, R.id.checkcode_text, AVOSCloud.getLastSMSCode(PHONE));
		// The right code resets the password, signs the user in and goes straight to the main
		// screen, finishing both screens. The old password must then fail with the SDK's mismatch
		// message.
		tap(reset, R.id.reset_login_btn);
		assertOpened(WZZMainActivity.class, next(reset));
		assertTrue(reset.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(PHONE, User.getCurrent().getUsername());
		try {
			AVUser.logIn(PHONE, PASSWORD, User.class);
			throw new AssertionError("the old password still logs in");
		} catch (AVException expected) {
			assertEquals("The username and password mismatch.", expected.getMessage());
		}
	}

	/**
	 * Taps the camera button and checks the picker request: its target, its tag and the request
	 * code 275. It then answers the request with RESULT_OK and the given path in the path extra.
	 */
	private static void pickAvatar(RegisterCharacterActivity a, File picture) {
		tap(a, R.id.camera_bt);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertOpened(ImageSelectActivity.class, pick.intent);
		assertEquals("userFaceChanged", pick.intent.getStringExtra("tag"));
		assertEquals(275, pick.requestCode);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
	}

	@Test
	public void completeTheProfileWithAvatarNicknameAndGender() throws Exception {
		// Signs in a new user who has no nickname. An 8×8 PNG written to the app's files dir is
		// the avatar offered later.
		User me = Fixtures.login(Fixtures.newUser("13700000003", "pass123", null).getUsername(), "pass123");
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RegisterCharacterActivity profile = open(RegisterCharacterActivity.class, null);
		TextView nextButton = (TextView) profile.findViewById(R.id.textBtn);
		// The next button checks the avatar first and the nickname second, each with its own
		// toast.
		tap(profile, R.id.textBtn);
		assertEquals("头像可以让邻居们对你印象深刻喔！", toast());
		pickAvatar(profile, picture);
		tap(profile, R.id.textBtn);
		assertEquals("一个特别的昵称会让你显得很酷！", toast());
		type(profile, R.id.user_name, "小明");
		tap(profile, R.id.male_bt);

		// A path to a file that was never written makes the save fail with the server-error toast,
		// and the next button is enabled again.
		File gone = new File(picture.getParent(), "gone.png");
		pickAvatar(profile, gone);
		tap(profile, R.id.textBtn);
		assertTrue(toast(), toast().startsWith("很抱歉，服务器遇到了错误："));
		assertTrue(nextButton.isEnabled());

		// With a real picture the save succeeds and the block map opens with tag selectBolck. The
		// server user gets the typed nickname, the gender from the male button and the sign "Me to
		// We", which was never typed.
		pickAvatar(profile, picture);
		tap(profile, R.id.textBtn);
		Intent intent = next(profile);
		assertOpened(SelectBlockActivity.class, intent);
		assertEquals("selectBolck", intent.getStringExtra("tag"));
		assertTrue(profile.isFinishing());
		User server = (User) User.getQuery(User.class).get(me.getObjectId());
		assertEquals("小明", server.getAlais());
		assertEquals("男", server.getGender());
		assertEquals("Me to We", server.getSign());
		assertNotNull(server.getUserPicture());
		_User row = WZZApp.getInstance().getDatabase().queryById(me.getObjectId(), _User.class);
		assertEquals("小明", row.getAlais());
		assertEquals(server.getUserPicture().getUrl(), row.getUserPictureUrl());
		assertTrue(new File(row.getUserPictureUrl().substring("file://".length())).isFile());
	}

	@Test
	public void logOutFromSettingsClosesEverythingAndRestartsAtTheSplash() throws Exception {
		user(true, true);
		// With the user signed in and a chat session open, logout from settings must close the
		// session and clear both current-user caches. It must also finish every open activity,
		// including the profile screen, and schedule the splash through an alarm.
		String id = Fixtures.login(PHONE, PASSWORD).getObjectId();
		ChatService.getInstance().openSession();
		Activity profile = open(RegisterCharacterActivity.class, null);
		MineSettingActivity settings = open(MineSettingActivity.class, null);
		tap(settings, R.id.btn_setting_logout);
		assertFalse(SessionManager.getInstance(id).isOpen());
		assertNull(AVUser.getCurrentUser());
		assertNull(User.getCurrent());
		assertTrue(profile.isFinishing());
		assertTrue(settings.isFinishing());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertOpened(LaunchActivity.class, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
	}
}
