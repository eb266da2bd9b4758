/*
 * Robolectric tests for the group list, AddConversationActivity in each of its picking modes (new
 * chat or group, invite, kick, view members) and GroupSettingActivity. setUp clears the static
 * activity instances and signs up four neighbours plus the logged-in user in one block. Groups
 * come from myGroup, which creates the group on the server and then joins it, so cache, server and
 * session all agree. Each peer's phone is its own SessionManager session; received reads a peer's
 * group events, and server reads the group as saved remotely. Every action is followed by
 * Fixtures.idle so queued callbacks finish before asserts.
 */
package com.bridatix.wozhuzhe.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SessionManager;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.AddConversationActivity;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.activity.GroupListActivity;
import com.bridatix.wozhuzhe.activity.GroupSettingActivity;
import com.bridatix.wozhuzhe.activity.MineInfoCommonActivity;
import com.bridatix.wozhuzhe.activity.TurnRecentFriendActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.ChatGroup;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.ChatGroupService;
import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.service.ConversationManager;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** G1-G3: group list, the friend picker (new chat, new group, invite, kick, view members), group settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	/**
	 * The aliases sort as Al, Bo, Cy, Cyd, and the last two share the letter C, which the
	 * letter-bar test relies on.
	 */
	private User me, al, bo, cy, cyd;

	@Before
	public void setUp() throws Exception {
		Fixtures.reset();
		// Both statics are cleared so an activity left from an earlier test is never picked up.
		GroupSettingActivity.instance = null;
		TurnRecentFriendActivity.instance = null;
		Block home = Fixtures.newBlock("阳光小区", 22.54, 114.05);
		al = user("13800000011", "Al", home);
		bo = user("13800000012", "Bo", home);
		cy = user("13800000013", "Cy", home);
		cyd = user("13800000014", "Cyd", home);
		// The logged-in user signs up last, then logs in and opens the chat session that group
		// events reach.
		user("13800000010", "我", home);
		me = Fixtures.login("13800000010", "secret1");
		ChatService.getInstance().openSession();
	}

	private static User user(String phone, String alias, Block block) throws Exception {
		User user = Fixtures.newUser(phone, "secret1", alias);
		user.setBlock(block);
		user.save();
		return user;
	}

	/** Friendships as the app makes them when I accept their requests. */
	private void befriend(User... friends) throws Exception {
		// One accept per friend, with the logged-in user's id first as the accepting side.
		for (User friend : friends)
			FriendService.getInstance().acceptFriend(me.getObjectId(), friend.getObjectId());
	}

	/** A group I made in the app: created on the server, then joined. */
	private String myGroup(String name, User... others) throws Exception {
		// The member list starts with the logged-in user, so the creator is always a member;
		// joining and idling make the group session live before any message is sent or read.
		List<String> ids = new ArrayList<String>(Arrays.asList(me.getObjectId()));
		for (User u : others)
			ids.add(u.getObjectId());
		String id = ChatGroupService.getInstance().createGroup(name, ids).getObjectId();
		ChatService.getInstance().getGroup(id).join();
		Fixtures.idle();
		return id;
	}

	/** Al writes in the group from his phone. */
	private void alSays(String groupId, String text) {
		Msg msg = new Msg();
		msg.setObjectId(Utils.uuid());
		msg.setFromPeerId(al.getObjectId());
		msg.setConvid(groupId);
		msg.setRoomType(Msg.RoomType.Group);
		msg.setType(Msg.Type.Text);
		msg.setContent(text);
		// Al's own session is opened before the group send; the idle lets the message reach the
		// logged-in phone, where it is stored.
		SessionManager.getInstance(al.getObjectId()).open(null);
		SessionManager.getInstance(al.getObjectId()).getGroup(groupId).sendMessage(msg.toAVMessage());
		Fixtures.idle();
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		Fixtures.idle();
		return a;
	}

	private static Intent started(Activity a) {
		Fixtures.idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static AddConversationActivity picker(int action, String objectId) {
		// action picks the mode; objectId is the group id for invite, kick and member views, and
		// null for a new chat.
		return open(AddConversationActivity.class,
				new Intent().putExtra("action", action).putExtra("objectId", objectId));
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		// Every adapter item is a _User, since this list has no header or letter items, so indexes
		// line up with adapter positions.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((_User) list.getAdapter().getItem(i)).getAlais());
		return names;
	}

	private static List<String> sorted(ListView list) {
		List<String> names = rows(list);
		Collections.sort(names);
		return names;
	}

	/** The row view of position i, laid out as the list shows it. */
	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row, so its checkbox and letter state
		// reflect the adapter at call time even if the list has not laid that row out.
		return list.getAdapter().getView(i, null, list);
	}

	/** Ticks the rows of the given friends, then taps the header's confirm button. */
	private static void pick(AddConversationActivity a, String... aliases) {
		ListView list = (ListView) a.findViewById(R.id.list_friends);
		for (String alias : aliases)
			((CheckBox) row(list, rows(list).indexOf(alias)).findViewById(R.id.checkbox)).setChecked(true);
		// Confirming reads the ticked rows; the idle lets server calls and the next screen's start
		// finish.
		a.findViewById(R.id.textBtn).performClick();
		Fixtures.idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ChatGroup server(String groupId) throws Exception {
		// Reads the group straight from the server, so asserts check what was saved rather than
		// the local cache.
		return AVObject.getQuery(ChatGroup.class).get(groupId);
	}

	/** Texts of the group events that reached a peer's phone. */
	private static List<String> received(User peer) {
		SessionManager.getInstance(peer.getObjectId()).open(null);
		Fixtures.idle();
		List<String> texts = new ArrayList<String>();
		for (AVMessage m : SessionManager.getInstance(peer.getObjectId()).getReceivedMessages())
			texts.add(Msg.fromAVMessage(m).getContent());
		return texts;
	}

	@Test
	public void groupListShowsMyGroupsAndOpensTheGroupChat() throws Exception {
		// Only the group containing the logged-in user should be listed; the other one has Al and
		// Bo alone.
		String mine = myGroup("楼友", al);
		ChatGroup others = new ChatGroup();
		others.setOwner(new User(al.getObjectId()));
		others.setName("外人");
		others.setMembers(Arrays.asList(al.getObjectId(), bo.getObjectId()));
		others.save();
		// Deleting the cached copy makes the first visit load the group from the server; the
		// second visit then finds it kept on the phone.
		WZZApp.getInstance().getDatabase().delete(ChatGroupService.getInstance().getCachedGroup(mine));

		GroupListActivity a = open(GroupListActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.groupList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("楼友", text(row(list, 0), R.id.name));
		list.performItemClick(row(list, 0), 0, 0);
		Intent chat = started(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(mine, chat.getStringExtra("groupId"));
		assertFalse(chat.getBooleanExtra("singleChat", true));

		// Later visits read the groups kept on the phone.
		GroupListActivity again = open(GroupListActivity.class, null);
		assertEquals(1, ((ListView) again.findViewById(R.id.groupList)).getAdapter().getCount());
	}

	@Test
	public void pickOneFriendForAChatOrSeveralForANewGroup() throws Exception {
		befriend(cy, al, bo);
		// Three friends, and picking exactly one opens a single chat and closes the picker.
		AddConversationActivity a = picker(1048579, null);
		ListView list = (ListView) a.findViewById(R.id.list_friends);
		assertEquals(View.GONE, a.findViewById(R.id.conversation_nothing).getVisibility());
		assertEquals(3, rows(list).size());
		pick(a, "Al");
		Intent chat = started(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(al.getObjectId(), chat.getStringExtra("chatUserId"));
		assertTrue(chat.getBooleanExtra("singleChat", false));
		assertTrue(a.isFinishing());

		// The server cannot take the new group: the network toast, no chat, and 确定 works again.
		File groups = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avoscloud/AVOSRealtimeGroups.json");
		// A directory made at the groups file's path makes that file unwritable, which is how
		// group creation is made to fail; it is deleted afterwards so the next picker succeeds.
		groups.delete();
		assertTrue(groups.mkdirs());
		AddConversationActivity failed = picker(1048579, null);
		pick(failed, "Al", "Bo");
		assertEquals("请检查网络!", ShadowToast.getTextOfLatestToast());
		assertTrue(failed.findViewById(R.id.textBtn).isEnabled());
		assertNull(started(failed));
		assertTrue(groups.delete());

		AddConversationActivity b = picker(1048579, null);
		List<String> order = rows((ListView) b.findViewById(R.id.list_friends));
		pick(b, "Al", "Bo");
		chat = started(b);
		String groupId = chat.getStringExtra("groupId");
		assertFalse(chat.getBooleanExtra("singleChat", true));
		ChatGroup group = server(groupId);
		// Named from the picked aliases in list order, then mine.
		assertEquals(order.indexOf("Al") < order.indexOf("Bo") ? "Al、Bo、我" : "Bo、Al、我", group.getName());
		assertEquals(me.getObjectId(), group.getOwner().getObjectId());
		assertEquals(3, group.getMembers().size());
		assertTrue(received(al).contains("我 创建了群聊"));
	}

	@Test
	public void inviteKickAndViewMembersOfAGroup() throws Exception {
		befriend(al, bo, cy);
		String groupId = myGroup("楼友", al);
		GroupSettingActivity settings = open(GroupSettingActivity.class, new Intent().putExtra("chatGroupId", groupId));

		settings.findViewById(R.id.chat_add_friend).performClick();
		AddConversationActivity invite = open(AddConversationActivity.class, started(settings));
		ListView list = (ListView) invite.findViewById(R.id.list_friends);
		// The invite picker's header title is the group's name.
		assertEquals("楼友", text(invite.findViewById(R.id.headerLayout), R.id.titleView));
		assertEquals(Arrays.asList("Al", "Bo", "Cy"), sorted(list));
		// Al is already a member, so his checkbox is disabled; Bo's can be ticked.
		assertFalse(row(list, rows(list).indexOf("Al")).findViewById(R.id.checkbox).isEnabled());
		assertTrue(row(list, rows(list).indexOf("Bo")).findViewById(R.id.checkbox).isEnabled());
		pick(invite, "Bo");
		assertEquals(groupId, started(invite).getStringExtra("groupId"));
		// After the invite Bo is a server member and Al is told; the picker then opens the group
		// chat.
		assertTrue(server(groupId).getMembers().contains(bo.getObjectId()));
		assertTrue(received(al).contains("我邀请Bo加入了群聊"));

		settings.findViewById(R.id.chat_remove_friend).performClick();
		AddConversationActivity kick = open(AddConversationActivity.class, started(settings));
		// The kick picker lists the members other than the logged-in user.
		assertEquals(Arrays.asList("Al", "Bo"), sorted((ListView) kick.findViewById(R.id.list_friends)));
		pick(kick, "Bo");
		assertEquals(groupId, started(kick).getStringExtra("groupId"));
		assertFalse(server(groupId).getMembers().contains(bo.getObjectId()));
		assertTrue(received(al).contains("Bo 被移出了群聊"));

		settings.findViewById(R.id.group_friend_more).performClick();
		AddConversationActivity view = open(AddConversationActivity.class, started(settings));
		list = (ListView) view.findViewById(R.id.list_friends);
		// Viewing members includes the logged-in user, and the confirm button and checkboxes are
		// INVISIBLE, so nothing can be picked.
		assertEquals(Arrays.asList("Al", "我"), sorted(list));
		assertEquals(View.INVISIBLE, view.findViewById(R.id.textBtn).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.checkbox).getVisibility());
	}

	@Test
	public void noFriendsDoesNotCrashAndTheLetterBarFindsTheFirstRowOfALetter() throws Exception {
		String groupId = myGroup("楼友", al);
		AddConversationActivity empty = picker(1048579, null);
		// With no friends the empty view shows, confirming gives an error toast instead of
		// crashing, and a member-mode picker for a group shows zero rows.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.conversation_nothing).getVisibility());
		empty.findViewById(R.id.textBtn).performClick();
		assertEquals("错误,请稍候再试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) picker(1048578, groupId).findViewById(R.id.list_friends)).getCount());

		// Befriended out of order, so the listed order has to come from sorting.
		befriend(cyd, bo, al, cy);
		WZZMainActivity main = open(WZZMainActivity.class, null); // the picker opened from the Chats tab
		main.findViewById(R.id.chats_bt).performClick();
		Fixtures.idle();
		((View) main.findViewById(R.id.convList).getParent().getParent()).findViewById(R.id.imageBtn).performClick();
		AddConversationActivity a = open(AddConversationActivity.class, started(main));
		ListView list = (ListView) a.findViewById(R.id.list_friends);
		assertEquals(Arrays.asList("Al", "Bo"), rows(list).subList(0, 2));
		// Cy and Cyd share the letter C; the letter shows only on the first row of the section and
		// is GONE on the second.
		assertEquals("C", text(row(list, 2), R.id.alais_scort_letter));
		assertEquals("C", text(row(list, 3), R.id.alais_scort_letter));
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.alais_scort_letter).getVisibility());
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.alais_scort_letter).getVisibility());
		View letters = a.findViewById(R.id.right_letter);
		// The middle of the third of 26 equal bands is "C", so the selection must land on position
		// 2, the section's first row.
		float y = letters.getHeight() * 2.5f / 26; // "C"
		letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		Fixtures.idle();
		assertEquals(2, list.getSelectedItemPosition());
	}

	@Test
	public void groupSettingsShowMembersRenameSwitchesDeleteRecordsAndQuit() throws Exception {
		String groupId = myGroup("楼友", al, bo);
		// Settings are reached from the group chat's header button, the way a user opens them.
		ChatActivity chat = open(ChatActivity.class, ChatActivity.groupChatIntent(WZZApp.getInstance(), groupId));
		chat.findViewById(R.id.imageBtn).performClick();
		Intent settingsIntent = started(chat);
		GroupSettingActivity s = open(GroupSettingActivity.class, settingsIntent);
		assertEquals(2, ((ViewGroup) s.findViewById(R.id.group_chat_users)).getChildCount());
		// The remove button shows for a group the logged-in user owns and is GONE for someone
		// else's group further down.
		assertEquals(View.VISIBLE, s.findViewById(R.id.chat_remove_friend).getVisibility());
		assertEquals("楼友", text(s.getWindow().getDecorView(), R.id.group_name_content));

		// Rename: an empty name is refused, a new one is saved on the server and shown.
		s.findViewById(R.id.group_name_rl).performClick();
		Intent edit = started(s);
		MineInfoCommonActivity e = open(MineInfoCommonActivity.class, edit);
		EditText input = (EditText) e.findViewById(R.id.mine_info_edit_content);
		assertEquals("楼友", input.getText().toString());
		// A name of only a space counts as empty: the editor stays open and nothing is sent back.
		input.setText(" ");
		e.findViewById(R.id.backBtn).performClick();
		assertFalse(e.isFinishing());
		input.setText("新邻居");
		e.findViewById(R.id.backBtn).performClick();
		assertTrue(e.isFinishing());
		// The editor's result is passed back by hand; settings then save the new name on the
		// server and show it.
		shadowOf(s).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		Fixtures.idle();
		assertEquals("新邻居", text(s.getWindow().getDecorView(), R.id.group_name_content));
		assertEquals("新邻居", server(groupId).getName());

		// The two switches are kept per group.
		assertTrue(WZZApp.getInstance().getUserPrefs().isGroupPromptWhenNews(groupId));
		s.findViewById(R.id.btn_switch_notify).performClick();
		s.findViewById(R.id.btn_switch_group_display_member).performClick();
		assertFalse(WZZApp.getInstance().getUserPrefs().isGroupPromptWhenNews(groupId));
		assertFalse(WZZApp.getInstance().getUserPrefs().isGroupAlaisDisplay(groupId));

		// Delete the chat records.
		alSays(groupId, "大家好");
		assertFalse(ConversationManager.getInstance().queryMessages(groupId, 10).isEmpty());
		// Confirming the delete clears the stored group messages and closes the settings.
		s.findViewById(R.id.group_info_delete_record_rl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Fixtures.idle();
		assertTrue(ConversationManager.getInstance().queryMessages(groupId, 10).isEmpty());
		assertTrue(s.isFinishing());

		// Quit: Al hears it, the server and the group list drop me.
		GroupSettingActivity q = open(GroupSettingActivity.class, settingsIntent);
		// Quitting closes the screen, removes the logged-in user on the server, sends Al the quit
		// event and empties the group list.
		q.findViewById(R.id.group_setting_btn_quit).performClick();
		Fixtures.idle();
		assertTrue(q.isFinishing());
		assertFalse(server(groupId).getMembers().contains(me.getObjectId()));
		assertTrue(received(al).contains("我 主动退出群聊"));
		assertEquals(0, ((ListView) open(GroupListActivity.class, null).findViewById(R.id.groupList)).getCount());

		// Someone else's group: no remove button, three faces.
		ChatGroup theirs = new ChatGroup();
		theirs.setOwner(new User(al.getObjectId()));
		theirs.setName("Al的群");
		theirs.setMembers(Arrays.asList(al.getObjectId(), bo.getObjectId(), cy.getObjectId(), me.getObjectId()));
		theirs.save();
		// Fetching caches someone else's group, so settings can load it by id.
		ChatGroupService.getInstance().fetchGroupFromServer(theirs.getObjectId());
		GroupSettingActivity t = open(GroupSettingActivity.class, new Intent().putExtra("chatGroupId", theirs.getObjectId()));
		assertEquals(View.GONE, t.findViewById(R.id.chat_remove_friend).getVisibility());
		assertEquals(3, ((ViewGroup) t.findViewById(R.id.group_chat_users)).getChildCount());

		// Renaming a group that the server no longer has keeps its name and says so.
		server(theirs.getObjectId()).delete();
		t.findViewById(R.id.group_name_rl).performClick();
		shadowOf(t).receiveResult(started(t), Activity.RESULT_OK, new Intent().putExtra("result", "新名"));
		Fixtures.idle();
		assertEquals(t.getString(R.string.pleaseCheckNetwork), ShadowToast.getTextOfLatestToast());
		assertEquals("Al的群", text(t.getWindow().getDecorView(), R.id.group_name_content));
	}
}
