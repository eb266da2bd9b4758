/*
 * Robolectric tests that drive the friends screens (the list, add friend, new requests, person
 * card and person info) together with FriendService and the per-user message sessions. Each test
 * starts from the state that setUp builds. Server rows come from the helpers user and row. Screens
 * are opened through open, and outcomes are read through started, status, received and the list
 * views. Every step that posts work is followed by Fixtures.idle, so queued callbacks finish
 * before the asserts. A friendship is two Friend rows, one per direction. The tests read "A" as
 * pending, "O" as active and "D" as deleted, and no row at all after a refusal.
 */
package com.bridatix.wozhuzhe.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.Session;
import com.avos.avoscloud.SessionManager;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.AddConversationActivity;
import com.bridatix.wozhuzhe.activity.AddFriendActivity;
import com.bridatix.wozhuzhe.activity.CaptureActivity;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.activity.FriendsActivity;
import com.bridatix.wozhuzhe.activity.GroupListActivity;
import com.bridatix.wozhuzhe.activity.NewFriendActivity;
import com.bridatix.wozhuzhe.activity.PersonCardActivity;
import com.bridatix.wozhuzhe.activity.PersonInfoActivity;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.AVOSUtils;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.zxing.QrEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** F1-F6: friends list, delete, add (search, QR scan, invite), new requests, person card, person info; friendship rules. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * Shared by every signup in user() and every login, so any repeat login in a test must use
	 * this same value.
	 */
	static final String PW = "abc123";
	/**
	 * me is reassigned whenever a test signs up more users and logs in again before acting as the
	 * first user.
	 */
	User me, other;
	Block block;

	@Before
	public void setUp() throws Exception {
		// Reset comes first because every later step writes into the state it clears; the static
		// share list and capture bitmap are cleared too, so one test's shares or scanned picture
		// cannot leak into the next.
		Fixtures.reset();
		ShareSDK.shared.clear();
		CaptureActivity.cameraPicture = null;
		block = Fixtures.newBlock("幸福小区", 39.9, 116.4);
		// The logged-in user signs up last, right before login, and the chat session is opened
		// only after that login.
		other = user("13900000002", "李四");
		user("13900000001", "李明");
		me = Fixtures.login("13900000001", PW);
		ChatService.getInstance().openSession();
	}

	/** A neighbour signed up on the server who has chosen the block, as registration leaves one. */
	private User user(String phone, String alias) throws AVException {
		// Sets and saves the block, so these users match what the neighbour searches and topic
		// queries expect.
		User user = Fixtures.newUser(phone, PW, alias);
		user.setBlock(block);
		user.save();
		return user;
	}

	/**
	 * setup() runs the create, start and resume steps; the idle after it lets work that the
	 * activity posts while starting finish, so its views are filled when it is returned.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		Fixtures.idle();
		return a;
	}

	/**
	 * Idles first so that a click whose result arrives asynchronously has already started its
	 * activity. It returns null when nothing was started, and each call takes the intent off the
	 * shadow's queue.
	 */
	private static Intent started(Activity a) {
		Fixtures.idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** A friendship row on the server, as the other phone or an earlier session left it. */
	private static void row(User from, User to, String status) throws AVException {
		// Both users are set as bare pointers built from their object ids, so only the references
		// are written into the row.
		Friend f = new Friend();
		f.setFromUser(new User(from.getObjectId()));
		f.setToUser(new User(to.getObjectId()));
		f.setStatus(status);
		f.save();
	}

	/**
	 * Gives the status of the first row from "from" to "to", or null when no such row exists,
	 * which is what a refused or removed request leaves.
	 */
	private static String status(User from, User to) throws AVException {
		AVQuery<Friend> q = AVObject.getQuery(Friend.class);
		q.whereEqualTo("fromuser", new User(from.getObjectId()));
		q.whereEqualTo("touser", new User(to.getObjectId()));
		List<Friend> l = q.find();
		return l.isEmpty() ? null : l.get(0).getStatus();
	}

	/** Contents of the messages that reached a peer's phone. */
	private static List<String> received(User peer) {
		// Opens the peer's own session and idles before reading, so messages sent to that peer
		// have been delivered by the time the list is built.
		SessionManager.getInstance(peer.getObjectId()).open(null);
		Fixtures.idle();
		List<String> texts = new ArrayList<String>();
		for (AVMessage m : SessionManager.getInstance(peer.getObjectId()).getReceivedMessages())
			texts.add(m.getMessage());
		return texts;
	}

	private static boolean anyContains(List<String> texts, String part) {
		for (String t : texts)
			if (t.contains(part))
				return true;
		return false;
	}

	/**
	 * Reads the app's string resources, so assertions compare against the text the app shows
	 * rather than copied literals.
	 */
	private static String string(int id) {
		return WZZApp.getInstance().getString(id);
	}

	private Intent card(User user) throws AVException {
		// PersonCardActivity reads the "user" extra; getUserOrFetch returns the cached _User or
		// fetches it from the server.
		return new Intent().putExtra("user", UserService.getInstance().getUserOrFetch(user.getObjectId()));
	}

	private String convid() {
		// The same id is used to store and to query the pair's messages, so the deletion checks
		// look at exactly the chat that chatRecord filled.
		return AVOSUtils.convid(me.getObjectId(), other.getObjectId());
	}

	/** A chat message from the other user kept on this phone. */
	private void chatRecord() {
		ConversationManager.getInstance().saveMessage(hello(), true);
		// Confirms exactly one stored message, so a later count of zero can only come from the
		// deletion under test.
		assertEquals(1, ConversationManager.getInstance().queryMessages(convid(), 10).size());
	}

	/** A chat message from the other user to me. */
	private Msg hello() {
		// A fresh uuid per call keeps each message distinct, so saving or sending hello() twice is
		// never treated as one record.
		Msg msg = new Msg();
		msg.setObjectId(Utils.uuid());
		msg.setConvid(convid());
		msg.setFromPeerId(other.getObjectId());
		msg.setToPeerId(me.getObjectId());
		msg.setContent("你好");
		msg.setType(Msg.Type.Text);
		msg.setRoomType(Msg.RoomType.Single);
		msg.setStatus(Msg.Status.SendSucceed);
		return msg;
	}

	private static List<Object> rows(ListView list) {
		List<Object> items = new ArrayList<Object>();
		// Starts at 1 to skip the header row that holds the add-friend and group shortcuts. Users
		// are mapped to their alias and section letters are kept as they are, so a list of header,
		// letter "L" and one user becomes ["L", that user's alias].
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			items.add(item instanceof _User ? ((_User) item).getAlais() : item);
		}
		return items;
	}

	@Test
	public void friendsListSectionsFilterIndexAndChat() throws Exception {
		String[] names = {"王五", "安娜", "白雪", "陈晨", "丁一", "方圆", "高山", "胡兰", "金星", "张伟"};
		// Ten friends with distinct initials, plus the other user, are saved as active; the last
		// user has only a pending "A" row, so that user must not appear.
		for (int i = 0; i < names.length; i++)
			row(me, user("1380000000" + i, names[i]), "O");
		row(me, other, "O");
		row(me, user("13700000000", "赵六"), "A");
		// Logging in again after the new signups puts the logged-in user back in place before the
		// friends screen loads its list.
		me = Fixtures.login("13900000001", PW);
		FriendsActivity a = open(FriendsActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.list_friends);
		List<Object> rows = rows(list);
		assertEquals(Arrays.<Object>asList("A", "安娜", "B", "白雪", "C", "陈晨", "D", "丁一", "F", "方圆", "G", "高山",
				"H", "胡兰", "J", "金星", "L", "李四", "W", "王五", "Z", "张伟"), rows);
		assertEquals(View.GONE, a.findViewById(R.id.nothing_in_contact).getVisibility());

		// The side index jumps to the letter's section.
		View letters = a.findViewById(R.id.right_letter);
		long t = SystemClock.uptimeMillis();
		// The 26 letters share the bar's height equally, so y = height × 25.5 / 26 is the middle
		// of the last band. The touch picks "Z", shows it in the dialog and scrolls the list past
		// its top.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 25.5f / 26, 0));
		Fixtures.idle();
		assertEquals("Z", ((TextView) a.findViewById(R.id.dialog)).getText().toString());
		assertTrue(list.getFirstVisiblePosition() > 0);

		((TextView) a.findViewById(R.id.et_msg_search)).setText("li");
		assertEquals(Arrays.<Object>asList("L", "李四"), rows(list));
		((TextView) a.findViewById(R.id.et_msg_search)).setText("王");
		assertEquals(Arrays.<Object>asList("W", "王五"), rows(list));
		((TextView) a.findViewById(R.id.et_msg_search)).setText("");
		assertEquals(rows, rows(list));

		// The index is offset by one because rows() dropped the header at position 0.
		shadowOf(list).performItemClick(rows.indexOf("李四") + 1);
		Intent chat = started(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.getObjectId(), chat.getStringExtra("chatUserId"));
		// Scrolling back to the top and idling makes child 0 the header again, so its two shortcut
		// layouts can be clicked.
		list.setSelection(0);
		Fixtures.idle();
		list.getChildAt(0).findViewById(R.id.layout_add_friend).performClick();
		assertEquals(AddFriendActivity.class.getName(), started(a).getComponent().getClassName());
		list.getChildAt(0).findViewById(R.id.layout_group).performClick();
		assertEquals(GroupListActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void deleteFriendBySwipeArea() throws Exception {
		// Rows in both directions make the friendship active on each side before the delete.
		row(me, other, "O");
		row(other, me, "O");
		chatRecord();
		FriendsActivity a = open(FriendsActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.list_friends);
		assertEquals(Arrays.<Object>asList("L", "李四"), rows(list));
		// Child 0 is the header, child 1 the "L" letter and child 2 the one friend row, whose
		// right-hand area deletes.
		list.getChildAt(2).findViewById(R.id.item_right).performClick();
		Fixtures.idle();
		assertEquals(string(R.string.deleteSucceed), ShadowToast.getTextOfLatestToast());
		// Only the header is left. Both rows are marked "D" rather than removed, the local friends
		// cache is empty again, the pair's chat history is gone and the other user receives a
		// notice of the deletion.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("D", status(me, other));
		assertEquals("D", status(other, me));
		assertFalse(FriendService.getInstance().isFriend(other.getObjectId()));
		assertNull(FriendService.getInstance().getLocalFriends());
		assertEquals(0, ConversationManager.getInstance().queryMessages(convid(), 10).size());
		assertTrue(anyContains(received(other), "删除"));
	}

	@Test
	public void addFriendBySearchScanAndInvite() throws Exception {
		AddFriendActivity a = open(AddFriendActivity.class, null);
		((TextView) a.findViewById(R.id.searchNameEdit)).setText("李");
		a.findViewById(R.id.searchBtn).performClick();
		Fixtures.idle();
		ListView results = (ListView) a.findViewById(R.id.searchList);
		// The wrapped adapter is checked so the header is not counted; the search term also
		// matches the logged-in user's alias, and that user is excluded.
		assertEquals(1, ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getCount()); // my own 李明 is left out
		// Position 1 because position 0 is the header view of the HeaderViewListAdapter.
		shadowOf(results).performItemClick(1);
		Intent cardIntent = started(a);
		assertEquals(PersonCardActivity.class.getName(), cardIntent.getComponent().getClassName());
		assertEquals(other.getObjectId(), ((_User) cardIntent.getSerializableExtra("user")).getObjectId());

		// Scan the code that 李四's "my QR code" screen shows.
		a.findViewById(R.id.add_friend_ScanningQRcode).performClick();
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// A blank bitmap holds no code, so capture stays open instead of finishing.
		CaptureActivity.cameraPicture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		CaptureActivity blank = open(CaptureActivity.class, scan);
		assertFalse(blank.isFinishing());
		String id = other.getObjectId();
		// The encoded text is built the way the app's own QR screen builds it: a salted md5 of the
		// id, a slash, then the id itself. Capture decodes it and returns just the id under
		// "result".
		CaptureActivity.cameraPicture = QrEncoder.encoder.encode("http://www.appsite.example/qrcode/?qr="
				+ Utils.md5("YOUR_QR_SALT" + id) + "/" + id);
		CaptureActivity camera = open(CaptureActivity.class, scan);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		assertEquals(id, shadowOf(camera).getResultIntent().getStringExtra("result"));
		// The scan result has to be handed back by hand; the add screen then opens the card of the
		// user whose id was scanned.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		Intent scanned = started(a);
		assertEquals(PersonCardActivity.class.getName(), scanned.getComponent().getClassName());
		assertEquals("李四", ((_User) scanned.getSerializableExtra("user")).getAlais());

		a.findViewById(R.id.add_friend_wechat).performClick();
		a.findViewById(R.id.add_friend_qq).performClick();
		Fixtures.idle();
		// Shares are recorded in click order, so index 0 is the Wechat invite and index 1 the QQ
		// one.
		assertEquals(2, ShareSDK.shared.size());
		assertEquals("Wechat", ShareSDK.shared.get(0).platform);
		assertEquals(QQ.NAME, ShareSDK.shared.get(1).platform);
		assertEquals("和邻居们一起分享小区里的新鲜事", ShareSDK.shared.get(1).text); // the seeded Forward row
	}

	private static View rowOf(ListView list, String name) {
		// Searches only the rows that are laid out right now. Callers pass phone numbers, which is
		// what the new-friend rows show in R.id.name, and a missing row fails with a named
		// AssertionError.
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString()))
				return list.getChildAt(i);
		throw new AssertionError("no row " + name);
	}

	@Test
	public void newFriendRequestsAgreeRefuseDelete() throws Exception {
		User wang = user("13900000003", "王五"), zhao = user("13900000004", "赵六");
		me = Fixtures.login("13900000001", PW);
		// Three pending requests point at the logged-in user, each one answered in a different way
		// below.
		row(zhao, me, "A");
		row(wang, me, "A");
		row(other, me, "A");
		// The controller is kept so the friends screen can be paused and resumed at the end to
		// reload its list.
		ActivityController<FriendsActivity> friends = Robolectric.buildActivity(FriendsActivity.class).setup();
		ListView friendList = (ListView) friends.get().findViewById(R.id.list_friends);
		Fixtures.idle();
		friendList.getChildAt(0).findViewById(R.id.layout_add_friend).performClick();
		// The new-friend screen is reached the way a user would reach it: friends list, then add
		// friend, then the messages entry, each opened from the previous screen's started intent.
		AddFriendActivity add = open(AddFriendActivity.class, started(friends.get()));
		add.findViewById(R.id.add_friend_message).performClick();
		NewFriendActivity a = open(NewFriendActivity.class, started(add));
		ListView list = (ListView) a.findViewById(R.id.newfriendList);
		assertEquals(3, list.getCount());
		rowOf(list, "13900000002").findViewById(R.id.agree).performClick();
		Fixtures.idle();
		// Agreeing turns both rows to "O" and sends the acceptance text to the requester only.
		answered(list, "13900000002", R.string.agreed);
		assertEquals("O", status(other, me));
		assertEquals("O", status(me, other));
		assertTrue(FriendService.getInstance().isFriend(other.getObjectId()));
		assertTrue(anyContains(received(other), string(R.string.friendAppPassCome)));
		assertFalse(anyContains(received(me), string(R.string.friendAppPassCome)));

		rowOf(list, "13900000003").findViewById(R.id.refuse).performClick();
		Fixtures.idle();
		answered(list, "13900000003", R.string.refused);
		// Refusing leaves no row at all rather than one with a refused status.
		assertNull(status(wang, me));
		assertFalse(FriendService.getInstance().isFriend(wang.getObjectId()));

		View row = rowOf(list, "13900000004");
		int position = list.getPositionForView(row);
		// The long-click listener is called directly, with the position also passed as the id; the
		// dialog's positive button deletes both the list row and the server row.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Fixtures.idle();
		assertEquals(2, list.getCount());
		assertNull(status(zhao, me));
		// Redrawn, the answered rows keep their answers; back on the friends list, the new friend is there.
		answered(list, "13900000002", R.string.agreed);
		answered(list, "13900000003", R.string.refused);
		// Pausing and resuming reloads the list, which now shows the accepted friend under its
		// letter.
		friends.pause().resume();
		Fixtures.idle();
		assertEquals(Arrays.<Object>asList("L", "李四"), rows(friendList));
	}

	/** The request's row shows its answer in place of the buttons. */
	private static void answered(ListView list, String name, int answer) {
		View row = rowOf(list, name);
		// The status text shows the answer and the button pair goes INVISIBLE, which keeps its
		// space in the row.
		assertEquals(string(answer), ((TextView) row.findViewById(R.id.text_add_friend_status)).getText());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.add_friend_btn_ll).getVisibility());
	}

	@Test
	public void personCardProfileTopicsChatAndRequest() throws Exception {
		// Two valid topics owned by the other user in the same block, so the card's grid must list
		// both.
		for (String title : new String[] {"晒太阳", "小区花园"}) {
			Topic topic = new Topic();
			topic.setOwner(new User(other.getObjectId()));
			topic.setBlock(block);
			topic.setTitle(title);
			topic.setValid(true);
			topic.save();
		}
		PersonCardActivity a = open(PersonCardActivity.class, card(other));
		assertEquals("李四", ((TextView) a.findViewById(R.id.user_card_user_name)).getText().toString());
		// Index 2 of getCompoundDrawables is the right-hand drawable beside the name.
		assertNotNull(((TextView) a.findViewById(R.id.user_card_user_name)).getCompoundDrawables()[2]);
		assertEquals(2, ((android.widget.GridView) a.findViewById(R.id.user_card_topic_list)).getAdapter().getCount());
		// A stranger's card shows the two-button bar; a friend's card shows the one-button bar, as
		// the last rules test checks.
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_card_ll_two_btns).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.user_card_ll_one_btn).getVisibility());

		a.findViewById(R.id.user_card_dialog_bt).performClick();
		Intent chat = started(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(a.isFinishing());

		a = open(PersonCardActivity.class, card(other));
		// The visit button sends a request: a pending "A" row, a success toast, a finished card
		// and a request message on the other phone.
		a.findViewById(R.id.user_card_visit_bt).performClick();
		Fixtures.idle();
		assertTrue(a.isFinishing());
		assertEquals(string(R.string.sendRequestSucceed), ShadowToast.getTextOfLatestToast());
		assertEquals("A", status(me, other));
		assertTrue(anyContains(received(other), string(R.string.friendAppCome)));

		// A second request only reminds.
		open(PersonCardActivity.class, card(other)).findViewById(R.id.user_card_visit_bt).performClick();
		Fixtures.idle();
		assertEquals(string(R.string.alreadyRequest), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendshipRulesPendingMutualActive() throws Exception {
		// Pending: my request alone makes nobody a friend.
		FriendService.getInstance().sendFriendRequest(other.getObjectId());
		assertEquals("A", status(me, other));
		assertNull(status(other, me));
		assertFalse(FriendService.getInstance().isFriend(other.getObjectId()));
		assertNull(FriendService.getInstance().getLocalFriends());
		// Mutual: a request to someone who already has me as a friend makes both sides friends at once.
		User wang = user("13900000003", "王五");
		// Log in again after signing up the extra user, then add that user's active row toward the
		// logged-in user, so the request that follows meets an existing friendship.
		me = Fixtures.login("13900000001", PW);
		row(wang, me, "O");
		FriendService.getInstance().sendFriendRequest(wang.getObjectId());
		assertEquals("O", status(me, wang));
		assertEquals("O", status(wang, me));
		// Active: the other accepting turns my pending request into a friendship on both sides.
		FriendService.getInstance().acceptFriend(other.getObjectId(), me.getObjectId());
		assertEquals("O", status(me, other));
		assertEquals("O", status(other, me));
		// downloadAllFriends refreshes the local cache from the server, after which both new
		// friends are listed.
		FriendService.getInstance().downloadAllFriends(null);
		List<String> ids = new ArrayList<String>();
		for (_User u : FriendService.getInstance().getLocalFriends())
			ids.add(u.getObjectId());
		assertTrue(ids.containsAll(Arrays.asList(other.getObjectId(), wang.getObjectId())));
		PersonCardActivity a = open(PersonCardActivity.class, card(other));
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_card_ll_one_btn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.user_card_ll_two_btns).getVisibility());
	}

	@Test
	public void personInfoShieldRecordsAndGroup() throws Exception {
		// Fetching first caches the peer the way the chat screen does before the info screen is
		// opened.
		UserService.getInstance().getUserOrFetch(other.getObjectId()); // as the chat screen loads its peer
		chatRecord();
		Intent intent = new Intent().putExtra("userId", other.getObjectId());
		PersonInfoActivity a = open(PersonInfoActivity.class, intent);
		assertEquals("李四", ((TextView) a.findViewById(R.id.username_view)).getText().toString());
		a.findViewById(R.id.person_info_delete_record_rl).performClick();
		// Confirming the dialog clears the pair's stored messages and closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Fixtures.idle();
		assertEquals(0, ConversationManager.getInstance().queryMessages(convid(), 10).size());
		assertTrue(a.isFinishing());

		// A stranger gets a friend request from the button; a friend gets a group made from the chat.
		open(PersonInfoActivity.class, intent).findViewById(R.id.btn_person_add_friend).performClick();
		Fixtures.idle();
		assertEquals("A", status(me, other));
		// Here the logged-in user accepts, making the friendship active, so the reopened info
		// screen hides username_view and the same button changes meaning.
		FriendService.getInstance().acceptFriend(me.getObjectId(), other.getObjectId());
		a = open(PersonInfoActivity.class, intent);
		assertEquals(View.GONE, a.findViewById(R.id.username_view).getVisibility());
		// Shielded, the friend's next message does not notify.
		ToggleButton shield = (ToggleButton) a.findViewById(R.id.tb_friend_sound_switch);
		assertFalse(shield.isChecked());
		// Switching the shield on before the friend's message arrives must leave the notification
		// list empty.
		shield.performClick();
		Session phone = SessionManager.getInstance(other.getObjectId());
		phone.open(null);
		phone.sendMessage(hello().toAVMessage());
		Fixtures.idle();
		NotificationManager notes = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
		// For a friend the button opens the group picker, passing the action code and the friend's
		// id, and closes the info screen.
		a.findViewById(R.id.btn_person_add_friend).performClick();
		Intent group = started(a);
		assertEquals(AddConversationActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(1048582, group.getIntExtra("action", -1));
		assertEquals(other.getObjectId(), group.getStringExtra("objectId"));
		assertTrue(a.isFinishing());
	}
}
