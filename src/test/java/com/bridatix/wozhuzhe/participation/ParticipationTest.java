/*
 * Exercises the participation tab under Robolectric. Each test starts from Fixtures.reset() and
 * the same three users in one block, where only me follows the friend, then signs in and drives
 * the screens by clicking views. Rows, headers and footers are read back by unwrapping XListView's
 * HeaderViewListAdapter. Topic and comment rows are created with a 2 ms pause between them, so
 * their creation times differ and the feeds' ordering is fixed. Fixtures.idle() follows every
 * action that starts a load, so the queued work ends before the asserts run.
 */
package com.bridatix.wozhuzhe.participation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.activity.FollowMeActivity;
import com.bridatix.wozhuzhe.activity.ParticipativeMyMessagesActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.Comment;
import com.bridatix.wozhuzhe.avobject.Friend;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.fragment.ParticipativeFragment;
import com.bridatix.wozhuzhe.fragment.ParticipativeTabFragment;
import com.bridatix.wozhuzhe.fragment.TopicFragment;
import com.bridatix.wozhuzhe.service.InstantInfoService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.xlist.XListView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** P1-P6: the participation tab's "W" and "M" feeds, my messages, follow me, a user's page, the assistant bubble. */
@RunWith(RobolectricTestRunner.class)
public class ParticipationTest {
	/**
	 * All three users share PASSWORD, so any of them could sign in, but only ME ever does.
	 */
	static final String ME = "13800000001", PASSWORD = "abc123";
	User me, friend, stranger;
	Block block;
	AVFile image;

	@Before
	public void setUp() throws Exception {
		// Runs before anything is created, so rows saved by an earlier test cannot leak into these
		// feeds or counts.
		Fixtures.reset();
		block = Fixtures.newBlock("阳光小区", 31.2, 121.4);
		friend = Fixtures.newUser("13800000002", PASSWORD, "小李");
		stranger = Fixtures.newUser("13800000003", PASSWORD, "老张");
		me = Fixtures.newUser(ME, PASSWORD, "老王");
		// Each user is saved again after setBlock, so the block link is stored along with the
		// user.
		for (User user : new User[] {friend, stranger, me}) {
			user.setBlock(block);
			user.save();
		}
		// This is the only follow link. The stranger's topics therefore belong in no "W" feed,
		// which the first test checks by counting only the friend's rows.
		Friend follow = new Friend();
		follow.setFromUser(me);
		follow.setToUser(friend);
		follow.setStatus("O");
		follow.save();
		// A one-byte file is enough to give topics a saved, non-null image.
		image = new AVFile("face.png", new byte[] {1});
		image.save();
	}

	/** A published topic; without an image when image is null. */
	private Topic topic(User owner, String title, AVFile image) throws Exception {
		// Keeps successive topics at different millisecond timestamps, so newest-first order in
		// the feeds is deterministic.
		Thread.sleep(2);
		Topic topic = new Topic();
		topic.setOwner(owner);
		topic.setTitle(title);
		topic.setContent(title);
		topic.setBlock(block);
		// A null image leaves both image fields unset. The second test relies on this to make one
		// topic differ from the rest.
		if (image != null) {
			topic.setFaceImg(image);
			topic.setOriginImg(image);
		}
		topic.setValid(true);
		topic.save();
		return topic;
	}

	/** A valid comment row ("C" comment, "P" praise, "D" announcement) as the server keeps it. */
	private Comment comment(User user, Topic topic, String type, String content, User atUser) throws Exception {
		Thread.sleep(2);
		Comment comment = new Comment();
		comment.setTopic(topic);
		comment.setType(type);
		comment.setContent(content);
		comment.setUser(user);
		comment.setToUser(topic.getOwner());
		if (atUser != null)
			comment.setAtUser(atUser);
		comment.setValid(true);
		comment.save();
		return comment;
	}

	/** Signs in and opens the participation tab of the main screen. */
	private WZZMainActivity participation() throws AVException {
		// Signing in has to come before the activity is built, so the activity starts with a
		// current user.
		Fixtures.login(ME, PASSWORD);
		WZZMainActivity main = Robolectric.buildActivity(WZZMainActivity.class).setup().get();
		Fixtures.idle();
		main.findViewById(R.id.participative_bt).performClick();
		Fixtures.idle();
		return main;
	}

	private static Fragment shown(WZZMainActivity main) {
		// fragment_box holds whichever page the main screen currently shows: the tab, a topic or a
		// user's page.
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_box);
	}

	private static XListView list(View root, int id) {
		return (XListView) root.findViewById(id);
	}

	private static HeaderViewListAdapter all(XListView list) {
		return (HeaderViewListAdapter) list.getAdapter();
	}

	private static ListAdapter rows(XListView list) {
		return all(list).getWrappedAdapter();
	}

	private static View row(XListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** The participation tab's own header (the list's first header is XListView's pull header). */
	private static View head(XListView list) {
		// Position 0 is XListView's pull header, so the tab's own header sits at 1.
		return all(list).getView(1, null, list);
	}

	private static View footer(XListView list) {
		// The footer is the wrapper's last position, count - 1. Its content view is the "more"
		// button.
		return all(list).getView(all(list).getCount() - 1, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Object field(Object owner, String name) throws Exception {
		// Searches only the runtime class itself, so a field declared in a superclass would not be
		// found.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void weFeedShowsTopicsOfFollowedPeopleWithPraisersAndCommentsAndMore() throws Exception {
		Topic newest = null;
		// Makes 11 topics by the friend, one more than the first page holds. That leaves exactly
		// "话题0" for the "more" load.
		for (int i = 0; i <= 10; i++)
			newest = topic(friend, "话题" + i, image);
		topic(stranger, "陌生人的话题", image);
		comment(me, newest, "P", "赞", null);
		comment(stranger, newest, "C", "真好看", null);

		XListView we = list(shown(participation()).getView(), R.id.xListView);
		// The page shows 10 rows, newest first. The stranger's topic is left out because the
		// stranger isn't followed.
		assertEquals(10, rows(we).getCount());
		View first = row(we, 0);
		assertEquals("小李", text(first, R.id.participative_item_user_name));
		assertEquals("话题10", text(first, R.id.participative_item_topic_title));
		// My praise shows up as a praiser name, and the stranger's comment is shown as "name:
		// content".
		assertEquals("老王", text(first, R.id.participative_item_text_praise_name));
		assertEquals("老张: 真好看", text(first, R.id.topic_comment_user_alais));
		assertEquals("话题1", text(row(we, 9), R.id.participative_item_topic_title));

		// Tapping the footer content loads the next page and appends the one remaining oldest
		// topic as row 10.
		footer(we).findViewById(R.id.xlistview_footer_content).performClick();
		Fixtures.idle();
		assertEquals(11, rows(we).getCount());
		assertEquals("话题0", text(row(we, 10), R.id.participative_item_topic_title));
	}

	@Test
	public void weFeedShowsTheBlankPictureWhenEmptyAndStopsTheSpinnerWhenMoreFails() throws Exception {
		WZZMainActivity main = participation();
		ParticipativeTabFragment tab = (ParticipativeTabFragment) shown(main);
		ImageView blank = (ImageView) tab.getView().findViewById(R.id.blank_img);
		assertEquals(View.VISIBLE, blank.getVisibility());
		// With no followed topics, the blank picture is visible and is the "W"-specific drawable.
		assertEquals(R.drawable.nothing_in_participative_we, shadowOf(blank.getDrawable()).getCreatedFromResId());

		// The imageless topic is created first, so it is the oldest. It is the only topic left for
		// a second page once refresh shows the 10 newest.
		topic(friend, "没有图片的话题", null);
		for (int i = 0; i < 10; i++)
			topic(friend, "话题" + i, image);
		tab.onRefresh();
		Fixtures.idle();
		XListView we = list(tab.getView(), R.id.xListView);
		assertEquals(10, rows(we).getCount());
		assertEquals(View.GONE, blank.getVisibility());

		View more = footer(we);
		more.findViewById(R.id.xlistview_footer_content).performClick();
		// The spinner shows as soon as the footer is tapped, before any queued work runs.
		assertEquals(View.VISIBLE, more.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		Fixtures.idle();
		// Loading the imageless topic ends with the spinner hidden, the network toast shown and no
		// row added.
		assertEquals(View.INVISIBLE, more.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		assertEquals(main.getString(R.string.pleaseCheckNetwork), ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows(we).getCount());
	}

	@Test
	public void meFeedListsMyCommentsPraisesAndPostsAndARowOpensItsTopic() throws Exception {
		Topic mine = topic(me, "我的话题", image);
		comment(me, mine, "D", "发表了一个话题", null);
		Topic his = topic(friend, "小李的话题", image);
		comment(me, his, "P", "赞", null);
		comment(me, his, "C", "不错", null);

		WZZMainActivity main = participation();
		ParticipativeTabFragment tab = (ParticipativeTabFragment) shown(main);
		XListView list = list(tab.getView(), R.id.xListView);
		// The header's "M" button switches the same list to my own activity.
		head(list).findViewById(R.id.participative_me_btn).performClick();
		Fixtures.idle();
		// Three rows, newest first: my comment, my praise, then the "D" post, which shows the
		// topic's title rather than the announcement text.
		assertEquals(3, rows(list).getCount());
		assertEquals("不错", text(row(list, 0), R.id.participative_item_topic_comment));
		assertEquals("赞", text(row(list, 1), R.id.participative_item_topic_comment));
		assertEquals("我的话题", text(row(list, 2), R.id.participative_item_topic_comment));

		// Opening a row replaces the tab with TopicFragment and sets the static currentTopic to
		// that row's topic.
		row(list, 0).performClick();
		Fixtures.idle();
		assertTrue(shown(main) instanceof TopicFragment);
		assertEquals(his.getObjectId(), WZZMainActivity.currentTopic.getObjectId());
	}

	@Test
	public void aPostWhoseTopicTheServerRemovedStaysInTheMeFeedAndOpensNothing() throws Exception {
		Topic gone = topic(me, "我的话题", image);
		comment(me, gone, "D", "发表了一个话题", null);
		// Only the topic is deleted. The "D" comment pointing at it stays on the server.
		gone.delete();

		WZZMainActivity main = participation();
		ParticipativeTabFragment tab = (ParticipativeTabFragment) shown(main);
		XListView list = list(tab.getView(), R.id.xListView);
		head(list).findViewById(R.id.participative_me_btn).performClick();
		Fixtures.idle();
		View row = row(list, 0);
		// With its topic gone, the row shows a fixed text instead of a title, and tapping it
		// leaves the tab in place.
		assertEquals("发表了话题", text(row, R.id.participative_item_topic_comment));
		row.performClick();
		Fixtures.idle();
		assertTrue(shown(main) instanceof ParticipativeTabFragment);
	}

	@Test
	public void myMessagesShowTheUnreadFirstThenMoreAndResetTheCount() throws Exception {
		Topic mine = topic(me, "我的话题", image);
		comment(me, mine, "C", "我先说", null); // addressed to me, but my own
		comment(stranger, mine, "C", "第一条", null);
		comment(friend, topic(friend, "小李的话题", image), "C", "第二条", me);
		// The unread rows are the stranger's comment, the friend's comment that names me as
		// atUser, and the stranger's praise, giving 3.
		comment(stranger, mine, "P", "赞", null);

		Fixtures.login(ME, PASSWORD);
		WZZMainActivity main = Robolectric.buildActivity(WZZMainActivity.class).setup().get();
		Fixtures.idle();
		// The red point shows before the tab is opened, so the unread state is known from the
		// start.
		assertEquals(View.VISIBLE, main.findViewById(R.id.participative_red_point).getVisibility());
		main.findViewById(R.id.participative_bt).performClick();
		Fixtures.idle();
		View head = head(list(shown(main).getView(), R.id.xListView));
		assertEquals(View.VISIBLE, head.findViewById(R.id.participative_messages_btn).getVisibility());
		assertEquals("3个未读消息", text(head, R.id.participative_messages_count));
		head.findViewById(R.id.participative_messages_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ParticipativeMyMessagesActivity.class.getName(), intent.getComponent().getClassName());
		// The unread count reaches the messages screen as the "noReadCount" extra.
		assertEquals(3, intent.getIntExtra("noReadCount", 0));

		ParticipativeMyMessagesActivity messages = Robolectric.buildActivity(ParticipativeMyMessagesActivity.class, intent).setup().get();
		Fixtures.idle();
		XListView list = list(messages.getWindow().getDecorView(), R.id.xListView);
		assertEquals(3, rows(list).getCount());
		assertEquals("老张", text(row(list, 0), R.id.participative_item_user_name));
		assertEquals("小李", text(row(list, 1), R.id.participative_item_user_name));
		// Only the last unread row carries the more button. Tapping it appends the already-read
		// message, my own comment, as row 3.
		View last = row(list, 2).findViewById(R.id.moreBtn);
		assertEquals(View.VISIBLE, last.getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.moreBtn).getVisibility());
		last.performClick();
		Fixtures.idle();
		assertEquals(4, rows(list).getCount());
		assertEquals("我先说", text(row(list, 3), R.id.participative_item_user_comment));

		// The count is reset off the main looper, so the test polls it for up to 100 × 50 ms = 5 s
		// instead of using idle().
		for (int i = 0; i < 100 && InstantInfoService.getInstance().getLocalFollowCount() > 0; i++)
			Thread.sleep(50);
		assertEquals(0, InstantInfoService.getInstance().getLocalFollowCount());
		AVQuery<AVObject> server = new AVQuery<>("UserInstantInformation");
		// The server's UserInstantInformation row must be reset too, not only the local count.
		assertEquals(0, server.find().get(0).getInt("followCount"));
	}

	@Test
	public void emptyMessagesShowTheBlankPicture() throws Exception {
		Fixtures.login(ME, PASSWORD);
		// Built without an intent, so no "noReadCount" extra is given, and with no messages the
		// blank picture shows.
		ParticipativeMyMessagesActivity messages = Robolectric.buildActivity(ParticipativeMyMessagesActivity.class).setup().get();
		Fixtures.idle();
		assertEquals(View.VISIBLE, messages.findViewById(R.id.blank_img).getVisibility());
	}

	@Test
	public void aFollowedOwnersAvatarOpensTheirPageWithTheirCardAndComments() throws Exception {
		topic(friend, "小李的话题", image);
		comment(friend, topic(stranger, "老张的话题", image), "C", "我也去过", null);

		WZZMainActivity main = participation();
		XListView we = list(shown(main).getView(), R.id.xListView);
		// The avatar on a followed owner's row opens that owner's page in place of the tab.
		row(we, 0).findViewById(R.id.participative_item_user_face).performClick();
		Fixtures.idle();
		ParticipativeFragment page = (ParticipativeFragment) shown(main);
		assertEquals("小李的动态", text(page.getView(), R.id.titleView));
		XListView list = list(page.getView(), R.id.participative_list);
		View card = row(list, 0);
		assertEquals("小李", text(card, R.id.user_nickname));
		// On another user's card, the follow count is hidden.
		assertEquals(View.GONE, card.findViewById(R.id.participative_follow_count).getVisibility());
		// The card plus one row. The page lists the user's comments, here the friend's comment on
		// the stranger's topic with that topic's title, and not the friend's own topic.
		assertEquals(2, rows(list).getCount());
		assertEquals("我也去过", text(row(list, 1), R.id.participative_comment));
		assertEquals("老张的话题", text(row(list, 1), R.id.participative_topic_title));
		assertEquals(View.GONE, page.getView().findViewById(R.id.participative_nothing_bg).getVisibility());
	}

	@Test
	public void aUsersPageRecreatedWithoutItsUserGivesWayToTheTab() throws Exception {
		topic(friend, "小李的话题", image);
		Fixtures.login(ME, PASSWORD);
		ActivityController<WZZMainActivity> controller = Robolectric.buildActivity(WZZMainActivity.class).setup();
		controller.get().findViewById(R.id.participative_bt).performClick();
		Fixtures.idle();
		row(list(shown(controller.get()).getView(), R.id.xListView), 0).findViewById(R.id.participative_item_user_face).performClick();
		Fixtures.idle();
		assertTrue(shown(controller.get()) instanceof ParticipativeFragment);
		// After recreation the user's page has no user to show, so the main screen shows the tab
		// instead.
		controller.recreate(); // the phone is turned
		Fixtures.idle();
		assertTrue(shown(controller.get()) instanceof ParticipativeTabFragment);
	}

	@Test
	public void followMeOpensFromMyOwnCardListsCommentsOnMyTopicsAndOpensOne() throws Exception {
		Topic mine = topic(me, "我的话题", image);
		comment(stranger, mine, "C", "路过", null);
		WZZMainActivity main = participation();
		// My topic is also written to the app's local database before the follow-me screen is
		// opened.
		WZZApp.getInstance().getDatabase().save(mine.toEntity());

		// My own avatar in the tab header opens my page, titled as mine.
		head(list(shown(main).getView(), R.id.xListView)).findViewById(R.id.participative_user_face).performClick();
		Fixtures.idle();
		ParticipativeFragment page = (ParticipativeFragment) shown(main);
		assertEquals("我的动态", text(page.getView(), R.id.titleView));
		View card = row(list(page.getView(), R.id.participative_list), 0);
		// On my own card, the follow area starts FollowMeActivity.
		card.findViewById(R.id.participative_follow_root).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FollowMeActivity.class.getName(), intent.getComponent().getClassName());

		FollowMeActivity follow = Robolectric.buildActivity(FollowMeActivity.class, intent).setup().get();
		Fixtures.idle();
		XListView list = list(follow.getWindow().getDecorView(), R.id.participative_list);
		// Lists others' comments on my topics. The stranger's one comment gives one row.
		assertEquals(1, rows(list).getCount());
		View row = row(list, 0);
		assertEquals("老张", text(row, R.id.comment_user_name));
		assertEquals("路过", text(row, R.id.participative_comment));

		// Opening a row starts the main screen with the topic's object id as "detailTopic" and
		// finishes the follow-me screen.
		row.findViewById(R.id.linearLayout1).performClick();
		Intent detail = shadowOf(follow).getNextStartedActivity();
		assertEquals(WZZMainActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(mine.getObjectId(), detail.getStringExtra("detailTopic"));
		assertTrue(follow.isFinishing());
	}

	@Test
	public void theBubbleChangesEachTickFadesInItsFirstTextsOpensTheAssistantsChatAndStopsWithTheScreen() throws Exception {
		Fixtures.login(ME, PASSWORD);
		ActivityController<WZZMainActivity> controller = Robolectric.buildActivity(WZZMainActivity.class).setup();
		WZZMainActivity main = controller.get();
		main.findViewById(R.id.participative_bt).performClick();
		Fixtures.idle();
		ParticipativeTabFragment tab = (ParticipativeTabFragment) shown(main);
		View head = head(list(tab.getView(), R.id.xListView));
		ImageView bubble = (ImageView) head.findViewById(R.id.dd);
		TextView words = (TextView) head.findViewById(R.id.dd_text);
		// The tick task is read by reflection and run directly, so each change is tested without
		// waiting for the timer.
		TimerTask tick = (TimerTask) field(tab, "refreshTask");
		String[] texts = {"主人你来啦，丁丁等你好久了～", "主人摸摸我，丁丁想和你说说话～", "主人，我住这，要经常来看我哦～"};
		for (int i = 0; i < 4; i++) {
			// Clearing the drawable first ensures the assertion sees the picture set by this tick,
			// not a leftover one.
			bubble.setImageDrawable(null);
			tick.run();
			Fixtures.idle();
			int picture = shadowOf(bubble.getDrawable()).getCreatedFromResId();
			assertTrue(Arrays.asList(R.drawable.dd001, R.drawable.dd002, R.drawable.dd003, R.drawable.dd004, R.drawable.dd005,
					R.drawable.dd006, R.drawable.dd007, R.drawable.dd008, R.drawable.dd009).contains(picture));
			// The first three ticks show the three texts in order, each with a fade-in. The fourth
			// keeps the last text via Math.min(i, 2), and its animation is not checked.
			assertEquals(texts[Math.min(i, 2)], words.getText().toString());
			if (i < 3)
				assertTrue(words.getAnimation() instanceof AlphaAnimation);
		}

		bubble.performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The bubble opens a chat whose chatUserId is C.JJ_ID.
		assertEquals(C.JJ_ID, chat.getStringExtra("chatUserId"));

		Timer timer = (Timer) field(tab, "bubbleTimer");
		// Taking the activity down to destroy should cancel the tab's bubble timer.
		controller.pause().stop().destroy();
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
			// the throw below means the timer was never stopped.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			throw new AssertionError("the bubble timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}
}
