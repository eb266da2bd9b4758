/*
 * Exercises the main activity as a signed-in resident of one block. It covers tab switching,
 * routing of incoming intents by their "tag" extra, the work done at launch (friend sync, user
 * refresh, version check, greeting the service account) and the red-point badges. setUp seeds a
 * block with two residents and signs in one of them. Each test opens the activity through open()
 * and checks the fragment in fragment_box or a view's visibility after every step. The helpers
 * tap, back and route each end with Fixtures.idle(), so posted work has run before the next
 * assertion.
 */
package com.bridatix.wozhuzhe.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.Comment;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.avobject.Version;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.fragment.ConversationListFragment;
import com.bridatix.wozhuzhe.fragment.DiscoveryFragment;
import com.bridatix.wozhuzhe.fragment.MineFragment;
import com.bridatix.wozhuzhe.fragment.ParticipativeTabFragment;
import com.bridatix.wozhuzhe.fragment.TopicBlockFragment;
import com.bridatix.wozhuzhe.fragment.TopicFragment;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.service.VersionChecker;
import com.bridatix.wozhuzhe.util.AVOSUtils;
import com.bridatix.wozhuzhe.xlist.XSwipeListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M1 tabs and intent routing, M2 start-up work, M3 badges: the main screen as the signed-in user sees it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private User me, bob;
	private Block home;
	/**
	 * Replaced by each open(); tap, back, route and visibility act on its current activity.
	 */
	private ActivityController<WZZMainActivity> main;

	@Before
	public void setUp() throws Exception {
		Fixtures.reset();
		home = MainFixtures.block("阳光小区", "深圳");
		bob = Fixtures.newUser("13800000302", "secret1", "Bob");
		me = Fixtures.newUser("13800000301", "secret1", "Me");
		MainFixtures.moveIn(home, bob, me);
		MainFixtures.login("13800000301");
	}

	private WZZMainActivity open() {
		main = Robolectric.buildActivity(WZZMainActivity.class).setup();
		Fixtures.idle();
		return main.get();
	}

	private Fragment shown() {
		return main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_box);
	}

	private void tap(int id) {
		main.get().findViewById(id).performClick();
		Fixtures.idle();
	}

	private void back() {
		// A full key press, down then up, as a device sends it.
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Fixtures.idle();
	}

	private void route(String tag, String topicId) {
		// newIntent delivers the intent to the running activity. "tag" picks the route, and
		// "detailTopic" carries a topic id for the detail route or null otherwise.
		main.newIntent(new Intent().putExtra("tag", tag).putExtra("detailTopic", topicId));
		Fixtures.idle();
	}

	private int visibility(int id) {
		return main.get().findViewById(id).getVisibility();
	}

	/**
	 * Saves a row of the version table that VersionChecker and the start-up check read. Rows are
	 * saved 2 ms apart so the latest by updatedAt is always the one saved last.
	 */
	private Version version(String name, int code, int force, int warn) throws Exception {
		Version v = new Version();
		v.put("versionName", name);
		v.put("versionCode", code);
		v.put("forceVersion", force);
		v.put("warnVersion", warn);
		v.put("title", "新版本 " + name);
		v.save();
		Thread.sleep(2); // rows are ordered by updatedAt
		return v;
	}

	@Test
	public void tabsSwitchFragmentsAndIntentsRouteToThem() throws Exception {
		WZZMainActivity activity = open();
		DiscoveryFragment discovery = (DiscoveryFragment) shown();
		// Fragments are tagged by tab index: the feed is "0" and the Mine tab is "3".
		assertEquals("0", discovery.getTag());
		// the screen size set at start is what the swipe rows and the header read
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertTrue(width > 0);
		assertEquals(width, WZZApp.screenWidth);
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), WZZApp.screenHeight);
		// Swipe rows reveal buttons one fifth of the screen wide; a 480 px screen gives 96.
		assertEquals(width / 5, ((XSwipeListView) discovery.getView().findViewById(R.id.topic_list)).getRightViewWidth());

		tap(R.id.participative_bt);
		assertTrue(shown() instanceof ParticipativeTabFragment);
		tap(R.id.chats_bt);
		assertTrue(shown() instanceof ConversationListFragment);
		tap(R.id.settings_bt);
		assertTrue(shown() instanceof MineFragment);
		assertEquals("3", shown().getTag());
		tap(R.id.discovery_bt);
		// Returning to the first tab shows the same fragment instance, not a new one.
		assertSame(discovery, shown());

		route("showConversationFragment", null);
		assertTrue(shown() instanceof ConversationListFragment);
		// The route also checks the matching radio button, so the tab bar follows the fragment.
		assertEquals(R.id.chats_bt, ((android.widget.RadioGroup) activity.findViewById(R.id.mainActivity_RadioGroup))
				.getCheckedRadioButtonId());
		route("showTopic", null);
		assertSame(discovery, shown());

		// a published topic: "newTopic" reloads the feed from the server
		Topic fresh = MainFixtures.topic(bob, home, "新发布的话题");
		route("newTopic", null);
		// After "newTopic" the feed's first data item is the topic just posted.
		assertEquals(fresh.getObjectId(), ((_Topic) discovery.getAdapter().getList().get(0)).getObjectId());

		// "showDetailTopic" opens the topic over the feed; back returns to it
		route("showDetailTopic", fresh.getObjectId());
		assertTrue(shown() instanceof TopicFragment);
		// The detail goes on the back stack as one entry, which is why back returns to the feed.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

		// back with the comment bar open only hides it; the next back leaves the topic
		View input = activity.findViewById(R.id.bottom_input_view);
		tap(R.id.topic_comment_et);
		assertEquals(View.VISIBLE, input.getVisibility());
		back();
		assertEquals(View.INVISIBLE, input.getVisibility());
		assertTrue(shown() instanceof TopicFragment);
		back();
		assertSame(discovery, shown());

		// a topic link that comes while the screen is stopped, its state saved, cannot be shown;
		// back on the screen, the tabs still switch
		main.pause().stop().saveInstanceState(new Bundle());
		route("showDetailTopic", fresh.getObjectId());
		// Back in the foreground after a route that could not be shown, the tab switch below must
		// still replace the fragment.
		main.restart().start().resume();
		Fixtures.idle();
		tap(R.id.chats_bt);
		assertTrue(shown() instanceof ConversationListFragment);
	}

	@Test
	public void startUpSyncsFriendsAndRequestsChecksTheVersionAndGreetsTheServiceAccount() throws Exception {
		User carol = Fixtures.newUser("13800000303", "secret1", "Carol");
		// newUser left the new account signed in, so sign in as me again.
		MainFixtures.login("13800000301");
		Friend mine = new Friend();
		mine.setFromUser(me);
		mine.setToUser(bob);
		// The shown outcomes: a status "O" row from me makes the other resident a friend, and a
		// status "A" row to me becomes a friend-request notice.
		mine.setStatus("O");
		mine.save();
		Friend request = new Friend();
		request.setFromUser(carol);
		request.setToUser(me);
		request.setStatus("A");
		request.save();
		// With installed code 1 this row is not newer; only the 1.1 row below is.
		version("1.0", 1, 1, 1);
		version("1.1", 2, 1, 2); // a newer release, not a forced one

		WZZMainActivity activity = open();
		String convid = AVOSUtils.convid(carol.getObjectId(), me.getObjectId());
		// Polls up to 100 times, 50 ms apart (about 5 s at most), for the request notice; the idle
		// after it runs what the sync posted back to the main thread.
		for (int i = 0; i < 100 && !ConversationManager.getInstance().hasMessagesOfType(convid,
				Msg.Type.FirendApp.getValue()); i++)
			Thread.sleep(50); // the friend sync runs on its own thread
		Fixtures.idle();

		// friends downloaded and kept, the current user refreshed with the block, the request turned into a notice
		assertTrue(WZZApp.getInstance().getUserPrefs().isFriendDownloaded());
		assertTrue(FriendService.getInstance().isFriend(bob.getObjectId()));
		assertEquals("阳光小区", User.getCurrent().getBlock().getName());
		assertTrue(ConversationManager.getInstance().hasMessagesOfType(convid, Msg.Type.FirendApp.getValue()));

		// the newer androidVersion row: the upgrade dialog (with "later") and the settings red point
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新版本 1.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.negativeButton).getVisibility());
		assertEquals(View.VISIBLE, visibility(R.id.settings_red_point));
		// "later" dismisses the dialog.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());

		// the first-login greeting to the service account, 4 s after start
		AVQuery<AVObject> greetings = new AVQuery<AVObject>("DingDingMessage");
		greetings.whereEqualTo("event", "L");
		assertEquals(0, greetings.count());
		// Advances the main looper by 4 s so the delayed greeting runs. It is saved as a
		// DingDingMessage with event "L" from me, and the first-login flag turns false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, greetings.count());
		assertEquals(me.getObjectId(), greetings.find().get(0).getString("fromPeerId"));
		assertFalse(WZZApp.getInstance().getUserPrefs().getFirstLogin());

		// meanwhile another phone renames me and Bob posts the block's first topic
		AVObject renamed = AVObject.createWithoutData("_User", me.getObjectId());
		renamed.put("alais", "新昵称");
		renamed.save();
		MainFixtures.topic(bob, home, "第一个话题");
		// Only the local block object is changed here; it is not saved.
		home.incrementTopicCount();

		// the next start greets no more and, already on the latest version, shows no dialog
		activity.finish();
		// Leaves one version row at the installed code, so the next start finds nothing newer.
		AVQuery<AVObject> all = new AVQuery<AVObject>("androidVersion");
		for (AVObject v : all.find())
			v.delete();
		version("1.0", 1, 1, 1);
		open();
		// 5 s passes the greeting delay, yet the count stays 1 because first login is now false.
		// The latest dialog is still the earlier one, so none was shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, greetings.count());
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, visibility(R.id.settings_red_point));

		// the refreshed user: the new nickname on the Mine tab, the block's topics open
		tap(R.id.block_face);
		assertTrue(shown() instanceof TopicBlockFragment);
		tap(R.id.settings_bt);
		assertEquals("新昵称", ((TextView) main.get().findViewById(R.id.mine_user_alias)).getText().toString());
	}

	@Test
	public void startUpRefreshesAUserWhoseBlockHasNoCity() throws Exception {
		// A block without a city must not stop the refresh: no toast appears and the new nickname
		// still arrives.
		home.remove("city"); // the server keeps this block without a city
		home.save();
		AVObject renamed = AVObject.createWithoutData("_User", me.getObjectId());
		renamed.put("alais", "新昵称");
		renamed.save();
		open();
		assertNull(ShadowToast.getTextOfLatestToast());
		tap(R.id.settings_bt);
		assertEquals("新昵称", ((TextView) main.get().findViewById(R.id.mine_user_alias)).getText().toString());
	}

	@Test
	public void versionChecksCompareCodeForceAndWarnVersions() throws Exception {
		VersionChecker checker = new VersionChecker(WZZApp.getInstance());
		// Worked through with installed code 1: no rows gives false. Code 1 gives false. Code 2
		// (force 3, warn 4) is newer and a newer release but not hasNewerVersion. Code 3 (force 4,
		// warn 4), read by a new checker, gives hasNewerVersion too.
		assertFalse(checker.isLatestNewerThanInstalled()); // no rows at all
		version("1.0", 1, 3, 3);
		assertFalse(checker.isLatestNewerThanInstalled());
		version("1.1", 2, 3, 4);
		assertTrue(checker.isLatestNewerThanInstalled());
		assertFalse(checker.hasNewerVersion());
		assertTrue(checker.hasNewerRelease());
		version("1.2", 3, 4, 4);
		checker = new VersionChecker(WZZApp.getInstance());
		assertTrue(checker.isLatestNewerThanInstalled());
		assertTrue(checker.hasNewerVersion());

		// a forced upgrade offers no "later" button
		open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本 1.2", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// A forced upgrade hides "later" with GONE, where the optional one showed it.
		assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());
	}

	@Test
	public void badgesShowUnreadChatsAndNewFollows() throws Exception {
		// Bob's app comments on my topic: the server counts it unread for me
		Comment comment = new Comment();
		comment.setTopic(MainFixtures.topic(me, home, "我的话题"));
		comment.setType("C");
		comment.setUser(bob);
		comment.setToUser(me);
		comment.setValid(true);
		comment.save();
		open();
		// With no unread chat the chat point stays INVISIBLE while the participation point shows;
		// opening that tab hides it with GONE.
		assertEquals(View.INVISIBLE, visibility(R.id.chats_red_point));
		assertEquals(View.VISIBLE, visibility(R.id.participative_red_point));
		tap(R.id.participative_bt);
		assertEquals(View.GONE, visibility(R.id.participative_red_point));

		// Bob's phone sends two messages: the chat badge counts them
		MainFixtures.say(bob, me, Msg.Type.Text, "你好");
		MainFixtures.say(bob, me, Msg.Type.Text, "在吗");
		assertEquals(View.VISIBLE, visibility(R.id.chats_red_point));
		// Each say delivers and idles, so the badge reads the running count, 2 after two messages.
		assertEquals("2", ((TextView) main.get().findViewById(R.id.chats_red_point)).getText().toString());

		// a new comment while another tab is open shows the participation badge again
		tap(R.id.discovery_bt);
		MainFixtures.say(bob, me, Msg.Type.NewComment, "新评论");
		// A NewComment message while the feed is shown brings the participation point back.
		assertEquals(View.VISIBLE, visibility(R.id.participative_red_point));
	}
}
