/*
 * Drives the neighbourhood chat screens end to end under Robolectric: the main screen's chat and
 * stranger lists, the chat screen's text, emoji, image, voice, location and friend-request flows,
 * and the notification rules. Each test starts from the shared fixture state built in setUp, with
 * the first user signed in on the device. The second user acts through his own session from
 * bobPhone, and his outgoing messages reach the app through bobSays. Fixtures.idle() follows every
 * action whose effect is asserted, so queued work has run before a list, notification or stored
 * conversation is read. started() reads launched screens from the activity's queue of started
 * intents and consumes them.
 */
package com.bridatix.wozhuzhe.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.Session;
import com.avos.avoscloud.SessionManager;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.activity.GroupSettingActivity;
import com.bridatix.wozhuzhe.activity.ImageSelectActivity;
import com.bridatix.wozhuzhe.activity.LocationActivity;
import com.bridatix.wozhuzhe.activity.PersonInfoActivity;
import com.bridatix.wozhuzhe.activity.PopuImgViewActivity;
import com.bridatix.wozhuzhe.activity.StrangerConverActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.util.PrefDao;
import com.bridatix.wozhuzhe.view.PlayButton;
import com.bridatix.wozhuzhe.adapter.ListDataAdapter;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._Conversation;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.AVOSUtils;
import com.bridatix.wozhuzhe.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * C1-C7: conversation list, strangers, chat text/emoji/notifications/resend, images, voice, location, friend request.
 * I am signed in; the test plays Bob's phone through his own session.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * The signed-in user and the peer who messages them, both placed in the same block by setUp.
	 */
	private User me, bob;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Clears all fixture state first, so no session, message or friend record carries over
		// between tests.
		Fixtures.reset();
		bob = Fixtures.newUser("13800000002", "secret1", "Bob");
		me = Fixtures.newUser("13800000001", "secret1", "Me");
		Block home = Fixtures.newBlock("阳光小区", 22.54, 114.05);
		for (User user : new User[] { bob, me }) {
			user.setBlock(home);
			user.save();
		}
		// Signs in as the second user created, so the app's own session and every screen belong to
		// me, not bob.
		Fixtures.login("13800000001", "secret1");
	}

	/**
	 * Writes the friend status "O" in both directions, because the screens under test check the
	 * relation from either side.
	 */
	private void befriend() throws Exception {
		FriendService.getInstance().setFriendStatus(me.getObjectId(), bob.getObjectId(), "O");
		FriendService.getInstance().setFriendStatus(bob.getObjectId(), me.getObjectId(), "O");
	}

	/** Bob's phone: his session, open. */
	private Session bobPhone() {
		// Opens the session on every call, so a helper can be used without first setting up bob's
		// side.
		Session session = SessionManager.getInstance(bob.getObjectId());
		session.open(new ArrayList<String>());
		return session;
	}

	/**
	 * Builds a one-to-one message with a fresh uuid as its id, so two messages with equal content
	 * are still distinct.
	 */
	private Msg msg(String from, String to, Msg.Type type, String content) {
		Msg msg = new Msg();
		msg.setObjectId(Utils.uuid());
		msg.setFromPeerId(from);
		msg.setToPeerId(to);
		// The conversation id comes from AVOSUtils.convid over the two peer ids, the same call
		// convid() makes for the stored conversation.
		msg.setConvid(AVOSUtils.convid(from, to));
		msg.setRoomType(Msg.RoomType.Single);
		msg.setType(type);
		msg.setContent(content);
		return msg;
	}

	/** Bob sends me a message from his phone. */
	private void bobSays(Msg.Type type, String content) {
		bobPhone().sendMessage(msg(bob.getObjectId(), me.getObjectId(), type, content).toAVMessage());
		// Lets the delivery run before returning, so callers can assert on lists and notifications
		// straight away.
		Fixtures.idle();
	}

	private Msg lastReceivedByBob() {
		List<AVMessage> got = bobPhone().getReceivedMessages();
		// Takes the newest message bob's session received and fails unless it came from me, so a
		// stale message from another sender can't pass.
		AVMessage last = got.get(got.size() - 1);
		assertEquals(me.getObjectId(), last.getFromPeerId());
		return Msg.fromAVMessage(last);
	}

	/**
	 * Keyed by my id first, then bob's, and used to look up the stored conversation row.
	 */
	private String convid() {
		return AVOSUtils.convid(me.getObjectId(), bob.getObjectId());
	}

	/**
	 * Opens the one-to-one chat with bob through the screen's own intent factory, then idles so
	 * the loaded history is in the list.
	 */
	private ChatActivity openChat() {
		ChatActivity chat = Robolectric
				.buildActivity(ChatActivity.class, ChatActivity.singleChatIntent(ctx, bob.getObjectId())).setup().get();
		Fixtures.idle();
		return chat;
	}

	/** The adapter behind a list that may carry header rows. */
	private static ListDataAdapter adapter(ListView list) {
		// The list wraps its adapter in a HeaderViewListAdapter when it has header rows, so the
		// wrapper is unwrapped before the cast.
		ListAdapter adapter = list.getAdapter();
		return (ListDataAdapter) (adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	/**
	 * The messages behind the chat list, read from the adapter rather than from drawn rows.
	 */
	private static List<Msg> rows(ChatActivity chat) {
		return adapter((ListView) chat.findViewById(R.id.xListView)).getList();
	}

	/** Row i of the chat as the screen draws it. */
	private static View row(ChatActivity chat, int i) {
		ListView list = (ListView) chat.findViewById(R.id.xListView);
		// Passes a null convertView so the adapter inflates a fresh row, independent of what the
		// ListView has recycled.
		return adapter(list).getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private _Conversation conversation() {
		// Returns null once the conversation has been deleted, which the delete checks below rely
		// on.
		return WZZApp.getInstance().getDatabase().queryById(convid(), _Conversation.class);
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Yields null when nothing has been posted, so tests can assert that a message raised no
		// notification.
		return all.isEmpty() ? null : all.get(0);
	}

	private void friendRequestFromBob() throws Exception {
		Friend request = new Friend();
		request.setFromUser(bob);
		request.setToUser(me);
		// Status "A" marks a pending request, the value pendingRequests() counts.
		request.setStatus("A");
		request.save();
		// Opens my session before bob's message is sent, so the FirendApp message is received on
		// my side.
		ChatService.getInstance().openSession();
		bobSays(Msg.Type.FirendApp, "");
	}

	private int pendingRequests() throws Exception {
		// Counts every pending request in the store, whichever users it links.
		return AVObject.getQuery(Friend.class).whereEqualTo("status", "A").count();
	}

	/** The chats tab of the main screen, with its list. */
	private ListView chatsTab(ActivityController<WZZMainActivity> main) {
		// Switches the main screen to its chats tab and idles so the list is loaded before it is
		// returned.
		main.get().findViewById(R.id.chats_bt).performClick();
		Fixtures.idle();
		return (ListView) main.get().findViewById(R.id.convList);
	}

	private static Intent started(Activity activity, Class<?> screen) {
		Intent intent;
		// Drains the queue of started intents until one targets the screen, so intents started
		// earlier are consumed and skipped.
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(screen.getName())) {
				return intent;
			}
		}
		// Fails when the queue runs out without a match.
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	private String note() {
		// Expects a notification to exist and returns its body text.
		return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/**
	 * Covers a friend's conversation row: its content, following new messages while paused,
	 * opening the chat and deleting.
	 */
	@Test
	public void conversationListShowsRowsFollowsNewMessagesOpensAndDeletes() throws Exception {
		befriend();
		ActivityController<WZZMainActivity> main = Robolectric.buildActivity(WZZMainActivity.class).setup();
		bobSays(Msg.Type.Text, "hello");
		ListView convs = chatsTab(main);
		// Reads row 0, the only conversation, since bob is the only peer who has written.
		View row = adapter(convs).getView(0, null, convs);
		// The view with id recent_time_text carries the peer's name, and recent_teim_text carries
		// the time, which is only checked to be non-empty.
		assertEquals("Bob", text(row, R.id.recent_time_text));
		assertEquals("hello", text(row, R.id.recent_msg_text));
		assertEquals("1", text(row, R.id.recent_unread));
		assertFalse(text(row, R.id.recent_teim_text).isEmpty());

		// covered for a moment (pause without stop): the list still follows new messages
		main.pause().resume();
		bobSays(Msg.Type.Text, "again");
		row = adapter(convs).getView(0, null, convs);
		assertEquals("again", text(row, R.id.recent_msg_text));
		assertEquals("2", text(row, R.id.recent_unread));

		// A click on the row starts ChatActivity with bob's id in the "chatUserId" extra.
		convs.performItemClick(row, 0, 0);
		assertEquals(bob.getObjectId(), started(main.get(), ChatActivity.class).getStringExtra("chatUserId"));

		// The row's item_right view deletes the conversation: the list empties and the stored
		// conversation is gone.
		row.findViewById(R.id.item_right).performClick();
		assertEquals(0, adapter(convs).getCount());
		assertNull(conversation());
	}

	/**
	 * A non-friend's conversation is folded into one summary row that opens a separate stranger
	 * list.
	 */
	@Test
	public void strangersShowAsOneRowWithTheirOwnListWhereDeletingDropsTheRequest() throws Exception {
		friendRequestFromBob();
		ActivityController<WZZMainActivity> main = Robolectric.buildActivity(WZZMainActivity.class).setup();
		ListView convs = chatsTab(main);
		View summary = adapter(convs).getView(0, null, convs);
		// The summary row shows the neighbour string instead of any user's name.
		assertEquals(ctx.getString(R.string.neighbour), text(summary, R.id.recent_time_text));
		convs.performItemClick(summary, 0, 0);
		Intent open = started(main.get(), StrangerConverActivity.class);

		StrangerConverActivity strangers = Robolectric.buildActivity(StrangerConverActivity.class, open).setup().get();
		Fixtures.idle();
		ListView list = (ListView) strangers.findViewById(R.id.convList);
		View row = adapter(list).getView(0, null, list);
		assertEquals("Bob", text(row, R.id.recent_time_text));
		assertEquals(ctx.getString(R.string.friendAppCome), text(row, R.id.recent_msg_text));
		// One pending request exists before deletion, so the drop to zero below is caused by the
		// delete.
		assertEquals(1, pendingRequests());

		row.findViewById(R.id.item_right).performClick();
		Fixtures.idle();
		assertEquals(0, pendingRequests());
		assertNull(conversation());
		// Deleting the last stranger also closes the stranger screen.
		assertTrue(strangers.isFinishing());
	}

	/**
	 * Checks that becoming friends moves a stranger's conversation out of the stranger list.
	 */
	@Test
	public void aStrangerWhoBecameAFriendMovesFromTheStrangersToTheChatsList() throws Exception {
		ActivityController<WZZMainActivity> main = Robolectric.buildActivity(WZZMainActivity.class).setup();
		bobSays(Msg.Type.Text, "hello");
		ListView convs = chatsTab(main);
		View summary = adapter(convs).getView(0, null, convs);
		// No befriend() was called yet, so bob's "hello" lands under the stranger summary row.
		assertEquals(ctx.getString(R.string.neighbour), text(summary, R.id.recent_time_text));

		// Makes them friends only now, after the summary row was built, so the stranger screen
		// finds no stranger left when it opens.
		befriend();
		convs.performItemClick(summary, 0, 0);
		StrangerConverActivity strangers = Robolectric
				.buildActivity(StrangerConverActivity.class, started(main.get(), StrangerConverActivity.class)).setup().get();
		Fixtures.idle();
		assertTrue(strangers.isFinishing()); // no stranger left
		// The pause and resume makes the main list reload, and it then shows bob as one ordinary
		// row with his last text.
		main.pause().resume();
		Fixtures.idle();
		assertEquals(1, adapter(convs).getCount());
		View row = adapter(convs).getView(0, null, convs);
		assertEquals("Bob", text(row, R.id.recent_time_text));
		assertEquals("hello", text(row, R.id.recent_msg_text));
	}

	/**
	 * Covers the chat screen's history paging, emoji and text sending, live receiving and the
	 * header's person button.
	 */
	@Test
	public void chatShowsHistoryLoadsEarlierSendsEmojiTextAndReceives() throws Exception {
		befriend();
		for (int i = 0; i < 25; i++) {
			Msg old = msg(bob.getObjectId(), me.getObjectId(), Msg.Type.Text, "old " + i);
			// Gives the old messages one-second-apart timestamps, so their order is fixed: "old 0"
			// is the earliest and "old 24" the latest.
			old.setCreatedAt(new Date(1000000L + 1000L * i));
			ConversationManager.getInstance().saveMessage(old, false);
		}
		ChatActivity chat = openChat();
		assertEquals("Bob", text(chat.findViewById(R.id.headerLayout), R.id.titleView));
		// With 25 stored, the first page holds the latest 20, so the top row is "old 5"; the
		// refresh then loads the remaining 5 and "old 0" moves to the top.
		assertEquals(20, rows(chat).size());
		assertEquals("old 5", rows(chat).get(0).getContent());
		chat.onRefresh();
		Fixtures.idle();
		assertEquals(25, rows(chat).size());
		assertEquals("old 0", rows(chat).get(0).getContent());

		chat.findViewById(R.id.showEmotionBtn).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chatEmotionLayout).getVisibility());
		ViewPager pager = (ViewPager) chat.findViewById(R.id.emotionPager);
		GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		// Tapping item 0 of the first emoji page inserts its bracketed token into the text box
		// before "hi" is appended.
		page.performItemClick(null, 0, 0);
		EditText edit = (EditText) chat.findViewById(R.id.textEdit);
		edit.append("hi");
		chat.findViewById(R.id.sendBtn).performClick();
		Fixtures.idle();
		// The emoji travels as its token text; after sending, the box is cleared.
		assertEquals("[微笑]hi", lastReceivedByBob().getContent());
		assertEquals("", edit.getText().toString());
		// Index 25 is the row right after the 25 loaded history messages.
		Msg sent = rows(chat).get(25);
		assertEquals(Msg.Status.SendSucceed.getValue(), sent.getStatus());
		CharSequence shown = ((TextView) row(chat, 25).findViewById(R.id.textContent)).getText();
		// On screen the token is drawn as exactly one ImageSpan rather than as plain text.
		assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);

		bobSays(Msg.Type.Text, "yo");
		assertEquals("yo", rows(chat).get(26).getContent());
		assertEquals("yo", text(row(chat, 26), R.id.textContent));
		// A message arriving while its chat is open counts as read and raises no notification.
		assertEquals(0, conversation().getUnReadCount());
		assertNull(notification());
		// the header's button shows on the header, and shows when it is pressed
		View person = chat.findViewById(R.id.imageBtn);
		// The header's background is a ColorDrawable two parents above the button; its color is
		// compared with the button's colors.
		int header = ((ColorDrawable) ((View) person.getParent().getParent()).getBackground()).getColor();
		int up = color(person), down;
		person.setPressed(true);
		down = color(person);
		// Requires the button to differ from the header both at rest and when pressed, and the two
		// states to differ from each other.
		assertTrue(up != header && down != header && up != down);
		person.performClick();
		assertEquals(bob.getObjectId(), started(chat, PersonInfoActivity.class).getStringExtra("userId"));
	}

	private static int color(View button) {
		// Reads the current state drawable, which must be a GradientDrawable, and returns the
		// default color of its color list.
		return ((GradientDrawable) ((ImageView) button).getDrawable().getCurrent()).getColor().getDefaultColor();
	}

	/**
	 * Checks what raises a notification: the quiet period, the global notify setting, a per-friend
	 * shield and a per-group prompt switch.
	 */
	@Test
	public void notificationsFollowTheNotifySettingShieldGroupSwitchAndQuietPeriod() throws Exception {
		befriend();
		ChatService.getInstance().openSession();
		bobSays(Msg.Type.Text, "one");
		assertEquals("Bob", notification().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("one", note());
		bobSays(Msg.Type.Text, "two");
		// "two" comes right after "one", inside the quiet period, so the notification still reads
		// "one".
		assertEquals("one", note());
		// Advancing the main looper three seconds ends the quiet period, so the image message then
		// replaces the text with the image label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		bobSays(Msg.Type.Image, "file:///x.png");
		// An image message is shown in the notification as the image string in square brackets,
		// not as its file URL.
		assertEquals("[" + ctx.getString(R.string.image) + "]", note());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		PrefDao prefs = WZZApp.getInstance().getUserPrefs();
		// With notify off, "four" raises no notification, yet the next assertions show it still
		// becomes the conversation's last message.
		prefs.setNotifyWhenNews(false);
		bobSays(Msg.Type.Text, "four");
		prefs.setNotifyWhenNews(true);
		// With bob shielded, "five" raises no notification, and the conversation's last message
		// stays "four", so a shielded message is not stored as last.
		prefs.setFriendMsgShield(bob.getObjectId(), true);
		bobSays(Msg.Type.Text, "five");
		prefs.setFriendMsgShield(bob.getObjectId(), false);
		assertEquals("[" + ctx.getString(R.string.image) + "]", note());
		assertEquals("four", conversation().getMsg().getContent());

		List<String> members = Arrays.asList(me.getObjectId(), bob.getObjectId());
		String groupId = ChatGroupService.getInstance().createGroup("楼友", members).getObjectId();
		Msg inGroup = msg(bob.getObjectId(), me.getObjectId(), Msg.Type.Text, "six");
		// A group message has no single recipient: the peer id is cleared and the group id serves
		// as the conversation id.
		inGroup.setToPeerId(null);
		inGroup.setRoomType(Msg.RoomType.Group);
		inGroup.setConvid(groupId);
		// With this group's prompt off, "six" leaves the image notification in place; once the
		// prompt is back on, "seven" shows.
		prefs.setGroupPromptWhenNews(groupId, false);
		bobPhone().getGroup(groupId).sendMessage(inGroup.toAVMessage());
		Fixtures.idle();
		assertEquals("[" + ctx.getString(R.string.image) + "]", note());
		prefs.setGroupPromptWhenNews(groupId, true);
		inGroup.setContent("seven");
		// The same Msg object is sent again, so it gets a fresh id to count as a new message.
		inGroup.setObjectId(Utils.uuid());
		bobPhone().getGroup(groupId).sendMessage(inGroup.toAVMessage());
		Fixtures.idle();
		assertEquals("seven", note());

		ChatActivity group = Robolectric.buildActivity(ChatActivity.class, ChatActivity.groupChatIntent(ctx, groupId))
				.setup().get();
		Fixtures.idle();
		assertEquals("楼友", text(group.findViewById(R.id.headerLayout), R.id.titleView));
		// The group chat lists both "six" and "seven", and row 1 names its sender through
		// sendUserAlaisView.
		assertEquals(2, rows(group).size());
		assertEquals("Bob", text(row(group, 1), R.id.sendUserAlaisView));
		group.findViewById(R.id.imageBtn).performClick();
		assertEquals(groupId, started(group, GroupSettingActivity.class).getStringExtra("chatGroupId"));
	}

	/**
	 * Checks that a message stored as failed, in a single or a group chat, is sent again from its
	 * failed mark.
	 */
	@Test
	public void aFailedMessageIsSentAgainByTappingItsMark() throws Exception {
		befriend();
		Msg failed = msg(me.getObjectId(), bob.getObjectId(), Msg.Type.Text, "lost");
		failed.setStatus(Msg.Status.SendFailed);
		// Stores the failed message locally without sending it, so the chat opens with that
		// message and its mark as its only row.
		ConversationManager.getInstance().saveMessage(failed, false);
		ChatActivity chat = openChat();
		View mark = row(chat, 0).findViewById(R.id.status_send_failed);
		assertEquals(View.VISIBLE, mark.getVisibility());
		mark.performClick();
		Fixtures.idle();
		assertEquals("lost", lastReceivedByBob().getContent());
		// Resending updates the existing row in place: the list still holds one message, now
		// marked as sent.
		assertEquals(1, rows(chat).size());
		assertEquals(Msg.Status.SendSucceed.getValue(), rows(chat).get(0).getStatus());
		assertEquals(View.GONE, row(chat, 0).findViewById(R.id.status_send_failed).getVisibility());

		// Bob removed me from our group: the server refuses my message there; back in, its mark sends it again
		String groupId = ChatGroupService.getInstance()
				.createGroup("楼友", Arrays.asList(me.getObjectId(), bob.getObjectId())).getObjectId();
		// Removing me from the group makes the server refuse my next message there, which leaves
		// it marked as failed.
		bobPhone().getGroup(groupId).kickMember(Arrays.asList(me.getObjectId()));
		Fixtures.idle();
		ChatActivity group = Robolectric.buildActivity(ChatActivity.class, ChatActivity.groupChatIntent(ctx, groupId))
				.setup().get();
		Fixtures.idle();
		((EditText) group.findViewById(R.id.textEdit)).append("late");
		group.findViewById(R.id.sendBtn).performClick();
		Fixtures.idle();
		assertEquals(Msg.Status.SendFailed.getValue(), rows(group).get(0).getStatus());
		bobPhone().getGroup(groupId).inviteMember(Arrays.asList(me.getObjectId()));
		Fixtures.idle();
		row(group, 0).findViewById(R.id.status_send_failed).performClick();
		Fixtures.idle();
		assertEquals("late", lastReceivedByBob().getContent());
		assertEquals(Msg.Status.SendSucceed.getValue(), rows(group).get(0).getStatus());
	}

	/**
	 * Checks that a picked image is sent as an image message and opens in the full-screen viewer.
	 */
	@Test
	public void aPickedImageIsUploadedShownAndOpensInTheViewer() throws Exception {
		befriend();
		File picture = new File(ctx.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes a real 8 by 8 PNG to the cache, so the chat has a readable file to send when
			// the picker returns its path.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ChatActivity chat = openChat();
		chat.findViewById(R.id.showAddBtn).performClick();
		chat.findViewById(R.id.addImageBtn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(ImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals("chatPicSelect", pick.intent.getStringExtra("tag"));
		// Plays back the picker's answer with the file path in the "path" extra, as the image
		// picker screen would.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
		Fixtures.idle();

		Msg got = lastReceivedByBob();
		assertEquals(Msg.Type.Image.getValue(), got.getType());
		// The message carries a URL beginning with "file:", and the same URL is passed to the
		// viewer in the "url" extra.
		assertTrue(got.getContent().startsWith("file:"));
		// The image row has no topic_title view, which tells it apart from a topic row.
		assertNull(row(chat, 0).findViewById(R.id.topic_title)); // an image bubble, not a topic's
		row(chat, 0).findViewById(R.id.imageView).performClick();
		assertEquals(got.getContent(), started(chat, PopuImgViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void aRecordingIsSentAndPlays() throws Exception {
		befriend();
		ChatActivity chat = openChat();
		chat.findViewById(R.id.turnToAudioBtn).performClick();
		View record = chat.findViewById(R.id.recordBtn);
		assertTrue(record.isShown());
		// Pressing the record button starts a recording before its output file is written below.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Fills the record_tmp file in the cache, where the recording is read from, so the sent
		// message has content.
		try (FileOutputStream out = new FileOutputStream(new File(ctx.getCacheDir(), "record_tmp"))) {
			out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 }); // what the microphone recorded
		}
		// Keeps the button held for longer than one second before it is released.
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Fixtures.idle();

		assertEquals(Msg.Type.Audio.getValue(), lastReceivedByBob().getType());
		String audio = rows(chat).get(0).getAudioPath();
		assertTrue(new File(audio).length() > 0);
		// Registers a 2000 ms duration for the saved path with the shadow media player, so the
		// file can be prepared and played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(2000, 0));
		PlayButton play = (PlayButton) row(chat, 0).findViewById(R.id.playBtn);
		play.performClick();
		// After the tap, the button's drawable is the one made from the playing voice resource.
		assertEquals(R.drawable.chatto_voice_playing, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void myPlaceIsSentAndATapShowsItOnTheMap() throws Exception {
		befriend();
		// Fixes the device location, so the location button has a known place to send.
		LocationClient.setDeviceFix(new BDLocation(22.54, 114.05, "广东省", "深圳市", "深南大道1号"));
		Fixtures.idle();
		ChatActivity chat = openChat();
		chat.findViewById(R.id.showAddBtn).performClick();
		chat.findViewById(R.id.addLocationBtn).performClick();
		Fixtures.idle();
		// A location travels as the address, latitude and longitude joined by "&"; the row shows
		// only the address.
		assertEquals("深南大道1号&22.54&114.05", lastReceivedByBob().getContent());
		View place = row(chat, 0).findViewById(R.id.locationView);
		assertEquals("深南大道1号", ((TextView) place).getText().toString());
		// The tap opens LocationActivity, which centres the map on the sent place and puts its
		// marker there.
		place.performClick();

		LocationActivity map = Robolectric.buildActivity(LocationActivity.class, started(chat, LocationActivity.class)).setup().get();
		BaiduMap bmap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(22.54, bmap.getMapStatus().target.latitude, 1e-9);
		assertEquals(114.05, bmap.getMapStatus().target.longitude, 1e-9);
		assertEquals(114.05, bmap.getMarkers().get(0).getPosition().longitude, 1e-9);

		// Opening the map with explicit latitude and longitude extras centres it on those
		// coordinates instead.
		Intent elsewhere = new Intent(ctx, LocationActivity.class).putExtra("latitude", 23.1).putExtra("longitude", 113.3);
		map = Robolectric.buildActivity(LocationActivity.class, elsewhere).setup().get();
		bmap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(23.1, bmap.getMapStatus().target.latitude, 1e-9);
		// The header button moves the map back to the device's fixed location.
		map.findViewById(R.id.imageBtn).performClick();
		assertEquals(22.54, bmap.getMapStatus().target.latitude, 1e-9);
	}

	/**
	 * Checks the friend-request bar in the chat: ignoring drops the request, accepting makes bob a
	 * friend and tells him.
	 */
	@Test
	public void aFriendRequestInTheChatIsRejectedOrAccepted() throws Exception {
		friendRequestFromBob();
		ChatActivity chat = openChat();
		View bar = chat.findViewById(R.id.chat_friend_application_view);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Bob", ((TextView) chat.findViewById(R.id.text_chat_friend_app_alias)).getText().toString());
		// The request arrives as a chat row showing the friendAppCome string, and its alias bar
		// shows bob's name.
		assertEquals(ctx.getString(R.string.friendAppCome), text(row(chat, 0), R.id.textContent));
		// Ignoring hides the bar and removes the pending request.
		chat.findViewById(R.id.btn_app_ignore).performClick();
		Fixtures.idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(0, pendingRequests());

		// A second request is needed, because the first was consumed by the ignore.
		friendRequestFromBob();
		chat = openChat();
		bar = chat.findViewById(R.id.chat_friend_application_view);
		assertEquals(View.VISIBLE, bar.getVisibility());
		chat.findViewById(R.id.btn_app_pass).performClick();
		Fixtures.idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(FriendService.getInstance().isFriend(bob.getObjectId()));
		// the requester is told, not me
		assertEquals(Msg.Type.FirendAppPass.getValue(), lastReceivedByBob().getType());
		// My session must hold only FirendApp messages, so the acceptance notice was sent to bob
		// alone.
		for (AVMessage m : SessionManager.getInstance(me.getObjectId()).getReceivedMessages()) {
			assertEquals(Msg.Type.FirendApp.getValue(), Msg.fromAVMessage(m).getType());
		}
		// The last chat row confirms the acceptance with the friendAppPassTo string.
		int last = rows(chat).size() - 1;
		assertEquals(ctx.getString(R.string.friendAppPassTo), text(row(chat, last), R.id.textContent));
	}
}
