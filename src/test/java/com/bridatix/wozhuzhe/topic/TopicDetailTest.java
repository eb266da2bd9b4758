/*
 * Tests the topic detail that WZZMainActivity shows in its fragment box, and the screens reached
 * from it: praise, comments, collecting, forwarding to a chat, sharing, complaints, deletion and
 * the image viewer. setUp builds one block, an owner with an image topic and a second user who is
 * logged in, and the helpers read these shared fields. open() primes the topic cache and builds
 * the main activity with the "showDetailTopic" tag. view() then searches whatever fragment is in
 * the box, so it must be called after open() or after a main build. Most checks pair what the
 * screen shows with a query of the stored object, and every tap idles so the work it posted has
 * finished first.
 */
package com.bridatix.wozhuzhe.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.Session;
import com.avos.avoscloud.SessionManager;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.AddConversationActivity;
import com.bridatix.wozhuzhe.activity.ChatActivity;
import com.bridatix.wozhuzhe.activity.CollectionAvtivity;
import com.bridatix.wozhuzhe.activity.PersonCardActivity;
import com.bridatix.wozhuzhe.activity.PopuImgViewActivity;
import com.bridatix.wozhuzhe.activity.TopicPraiseActivity;
import com.bridatix.wozhuzhe.activity.TurnRecentFriendActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.adapter.ListDataAdapter;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.Collection;
import com.bridatix.wozhuzhe.avobject.Comment;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity.Msg;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.fragment.DiscoveryFragment;
import com.bridatix.wozhuzhe.service.CollectionService;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.service.ExpressionUtils;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.AVOSUtils;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.xlist.XListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** T2-T10: the topic detail as WZZMainActivity shows it ("showDetailTopic"), and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {
	/**
	 * The application context, used to build intents and to reach the clipboard service.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private User owner, me;
	private Block block;
	private Topic topic;
	/**
	 * Controller of the current main screen, replaced by each open() or main build; view() and
	 * topicMenu() always act on whatever it holds.
	 */
	private ActivityController<WZZMainActivity> main;

	@Before
	public void setUp() throws Exception {
		Fixtures.reset();
		// The share test reads recorded shares by index and size, so the list must start empty in
		// every test.
		ShareSDK.shared.clear();
		block = Fixtures.newBlock("阳光小区", 39.9, 116.4);
		owner = neighbour("13800000101", "老王");
		me = neighbour("13800000102", "小李");
		topic = newTopic(owner, "楼下的猫", true);
		// The topic is made by its owner before this login, which leaves the second user as the
		// current one for every test.
		Fixtures.login("13800000102", "secret1");
	}

	/**
	 * Every user gets the same password, so Fixtures.login can switch between any of them, and
	 * each user is saved with the shared block.
	 */
	private User neighbour(String phone, String alias) throws AVException {
		User user = Fixtures.newUser(phone, "secret1", alias);
		user.setBlock(block);
		user.save();
		return user;
	}

	/**
	 * With image true, one saved AVFile read from a drawable in the source tree serves as both
	 * face and original image. With false, both stay unset, which is how the share test gets a
	 * null imageUrl.
	 */
	private Topic newTopic(User by, String title, boolean image) throws Exception {
		Topic t = new Topic();
		t.setOwner(by);
		t.setBlock(block);
		t.setTitle(title);
		t.setContent(title);
		t.setValid(true);
		if (image) {
			AVFile file = new AVFile("cat.png", Files.readAllBytes(Paths.get("src/main/res/drawable/em001.png")));
			file.save();
			t.setFaceImg(file);
			t.setOriginImg(file);
		}
		t.save();
		return t;
	}

	/**
	 * Each comment is filed on the shared topic and addressed to its owner; the caller picks the
	 * type letter, "P" for the praises and "C" for the comments used here.
	 */
	private Comment newComment(User by, String type, String content) throws AVException {
		Comment c = new Comment();
		c.setTopic(topic);
		c.setType(type);
		c.setUser(by);
		c.setToUser(owner);
		c.setContent(content);
		c.setValid(true);
		c.save();
		return c;
	}

	/** Opens the topic the way a feed row or a notice does: WZZMainActivity with "showDetailTopic". */
	private void open(Topic t) throws AVException {
		// getTopicById is called before the activity is built, so TopicManager already holds the
		// topic when the detail asks for it by id.
		TopicManager.getInstance().getTopicById(t.getObjectId()); // the feed has it cached
		Intent intent = new Intent(ctx, WZZMainActivity.class).putExtra("tag", "showDetailTopic")
				.putExtra("detailTopic", t.getObjectId());
		main = Robolectric.buildActivity(WZZMainActivity.class, intent).setup();
		Fixtures.idle();
	}

	private View view(int id) {
		// The lookup stays inside the fragment now in fragment_box, so after back or a new open()
		// the same id finds the new fragment's widget.
		return main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_box).getView().findViewById(id);
	}

	private String text(int id) {
		return text(view(id), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void tap(View v) {
		v.performClick();
		Fixtures.idle();
	}

	private static ListDataAdapter adapter(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// Unwrapping a HeaderViewListAdapter makes counts and positions refer to data rows only;
		// any adapter that is not a ListDataAdapter fails the cast.
		return (ListDataAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private ListView comments() {
		return (ListView) view(R.id.topic_comment_list);
	}

	private void longPress(int i) {
		ListView list = comments();
		// The listener is called directly with a freshly built row, at position and id i, rather
		// than by a touch sequence.
		list.getOnItemLongClickListener().onItemLongClick(list, adapter(list).getView(i, null, list), i, i);
		Fixtures.idle();
	}

	private Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private View popup() {
		// The latest popup must be showing, so a menu that failed to open fails here and not at a
		// later lookup.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	private View topicMenu() {
		// imageBtn sits on the activity's header, so it is found through the activity, not through
		// view().
		tap(main.get().findViewById(R.id.imageBtn));
		return popup();
	}

	private int collected() throws AVException {
		// Counts the stored Collection rows owned by the current user, so repeated collecting
		// shows up as more than one row.
		AVQuery<Collection> q = AVObject.getQuery(Collection.class);
		q.whereEqualTo("owner", me);
		return q.count();
	}

	@Test
	public void detailShowsTheTopicItsOwnerCountsAndTheOwnersOtherTopics() throws Exception {
		Topic other = newTopic(owner, "阳台的花", true);
		open(topic);
		assertEquals("阳光小区", text(R.id.titleView));
		assertEquals("楼下的猫", text(R.id.topic_detail_title));
		assertEquals("老王", text(R.id.topic_detail_owner_name));
		assertEquals("0", text(R.id.topic_detail_praise_cnt));
		assertEquals("0", text(R.id.topic_detail_comment_cnt));

		GridView grid = (GridView) view(R.id.owner_topic_list);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Two of the owner's topics exist, but the grid shows one: the topic being viewed is left
		// out.
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("阳台的花", text(cell, R.id.TopicText));
		cell.findViewById(R.id.TopicFace).performClick();
		// An owner-topic cell opens another detail screen, passing that topic's id as
		// "detailTopic".
		assertEquals(other.getObjectId(), next(main.get(), WZZMainActivity.class).getStringExtra("detailTopic"));

		tap(view(R.id.topic_detail_owner_face));
		_User card = (_User) next(main.get(), PersonCardActivity.class).getSerializableExtra("user");
		assertEquals(owner.getObjectId(), card.getObjectId());

		tap(main.get().findViewById(R.id.backBtn));
		// Back swaps the detail out of the fragment box and puts the discovery feed back.
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_box) instanceof DiscoveryFragment);
	}

	private List<Comment> myPraises() throws AVException {
		// No valid filter is applied, so a withdrawn praise still returns its row and isValid
		// tells the state.
		return AVObject.getQuery(Comment.class).whereEqualTo("type", "P").whereEqualTo("user", me).find();
	}

	@Test
	public void praiseTapTogglesOnceSyncsOneServerRowAndMoreListsThePraisersPaged() throws Exception {
		for (int i = 0; i < 16; i++)
			newComment(neighbour("139000001" + (10 + i), "邻居" + i), "P", "赞");
		Fixtures.login("13800000102", "secret1");
		// from the feed row, a praise and its undoing each survive a pull and reach the server
		main = Robolectric.buildActivity(WZZMainActivity.class).setup();
		Fixtures.idle();
		XListView feed = (XListView) view(R.id.topic_list);
		// Row 1 is the topic, since row 0 of the feed is its header. Pulling after each tap
		// reloads from the server, so the icon proves the praise and its undoing were stored; the
		// disabled drawable means praised.
		for (boolean praised : new boolean[] { true, false }) {
			tap(adapter(feed).getView(1, null, feed).findViewById(R.id.topic_praise_bt));
			Fixtures.pull(feed);
			ImageView icon = (ImageView) adapter(feed).getView(1, null, feed).findViewById(R.id.topic_praise_logo);
			assertEquals(praised ? R.drawable.praise_disable_bt : R.drawable.praise_enable_bt,
					shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(praised, myPraises().get(0).isValid());
		}

		tap(adapter(feed).getView(1, null, feed).findViewById(R.id.topic_face_img));
		ViewGroup faces = (ViewGroup) view(R.id.topic_praise_face_list);
		assertEquals(View.VISIBLE, view(R.id.rl_topic_praise).getVisibility());
		// Sixteen praisers still give seven faces, and seven stay at seventeen, so the strip is
		// capped at seven.
		assertEquals(7, faces.getChildCount());
		assertEquals("16", text(R.id.text_praise_count));

		for (boolean praised : new boolean[] { true, false, true }) {
			tap(view(R.id.topic_detail_praise_bt));
			// Each tap moves the header count and the praise bar together between 16 and 17.
			String count = praised ? "17" : "16";
			assertEquals(count, text(R.id.topic_detail_praise_cnt));
			assertEquals(count, text(R.id.text_praise_count));
			assertEquals(7, faces.getChildCount());
			main.pause(); // praises reach the server when the page pauses
			Fixtures.idle();
			main.resume();
			List<Comment> rows = myPraises();
			assertEquals(1, rows.size()); // one row, written, removed ("F") and written again
			assertEquals(praised, rows.get(0).isValid());
		}

		// a pull of the feed and the reopened detail show the server's count
		tap(main.get().findViewById(R.id.backBtn));
		feed = (XListView) view(R.id.topic_list);
		Fixtures.pull(feed);
		// The taps ran true, false, true, so the last stored state is praised: 16 + 1 = 17 after
		// the pull.
		assertEquals("17", text(adapter(feed).getView(1, null, feed), R.id.topic_praise_cnt));
		open(topic);
		assertEquals("17", text(R.id.topic_detail_praise_cnt));
		assertEquals("17", text(R.id.text_praise_count));

		tap(view(R.id.topic_praise_more));
		Intent more = next(main.get(), TopicPraiseActivity.class);
		assertEquals(17, more.getIntExtra("praiseNum", 0));
		TopicPraiseActivity praisers = Robolectric.buildActivity(TopicPraiseActivity.class, more).setup().get();
		Fixtures.idle();
		assertEquals("17 赞", text(praisers.findViewById(R.id.headerLayout), R.id.titleView));
		ListView list = (ListView) praisers.findViewById(R.id.topic_praise_xlistview);
		// The first page holds 15 praisers, and the footer tap loads the other 2 to reach 17. Row
		// 0 is the newest praise, the current user's.
		assertEquals(15, adapter(list).getCount());
		tap(praisers.findViewById(R.id.xlistview_footer_content));
		assertEquals(17, adapter(list).getCount());
		View row = adapter(list).getView(0, null, list);
		assertEquals("小李", text(row, R.id.topic_praise_user_name));
	}

	@Test
	public void commentsPageInPostWithEmojiReplyAndTheLongPressMenu() throws Exception {
		for (int i = 0; i < 11; i++)
			newComment(owner, "C", "评论" + i);
		Comment hidden = newComment(owner, "C", "删掉的");
		hidden.setValid(false); // comment validity: only "T" rows are listed
		hidden.save();
		open(topic);
		// 11 valid comments and 1 hidden one exist, but the first page shows 10; the more button
		// loads the 11th and then hides because nothing is left.
		assertEquals(10, adapter(comments()).getCount());
		assertEquals(View.VISIBLE, view(R.id.topic_comment_more_bt).getVisibility());
		tap(view(R.id.topic_comment_more_bt));
		assertEquals(11, adapter(comments()).getCount());
		assertTrue(view(R.id.topic_comment_more_bt).getVisibility() != View.VISIBLE);
		View row = adapter(comments()).getView(0, null, comments());
		assertEquals("老王", text(row, R.id.topic_comment_alais));

		// Post: the input bar, text plus an emoji from the pager; every expression is offered once.
		View bar = main.get().findViewById(R.id.bottom_input_view);
		tap(view(R.id.topic_comment_et));
		assertEquals(View.VISIBLE, bar.getVisibility());
		// it fills the view: the dimmed area that closes it above, the input row at the bottom
		ViewGroup.LayoutParams filled = ((ViewGroup) bar).getChildAt(0).getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, filled.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, filled.height);
		assertTrue(bar.findViewById(R.id.bottom_layout_out_input_rl).getHeight() > 0);
		// The edit box's row ends at the bar's bottom edge, so the input sits at the bottom of the
		// view.
		assertEquals(bar.getHeight(), ((View) bar.findViewById(R.id.edt_publish_bottom_input).getParent()).getBottom());
		tap(bar.findViewById(R.id.img_emotion_publish_bottom_input));
		assertEquals(View.VISIBLE, bar.findViewById(R.id.chatEmotionLayout).getVisibility());
		ViewPager pager = (ViewPager) bar.findViewById(R.id.emotionPager);
		Set<GridView> pages = new HashSet<GridView>();
		// ViewPager keeps neighbouring pages as children, so the same GridView is met at several
		// positions; the set keeps each page once.
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			pager.setCurrentItem(p, false);
			for (int i = 0; i < pager.getChildCount(); i++)
				pages.add((GridView) pager.getChildAt(i));
		}
		List<Object> offered = new ArrayList<Object>();
		GridView first = null;
		for (GridView page : pages) {
			for (int i = 0; i < page.getAdapter().getCount(); i++)
				offered.add(page.getAdapter().getItem(i));
			// first is the page whose item 0 is the first expression, the one clicked below.
			if (page.getAdapter().getItem(0).equals(ExpressionUtils.expressionNames.get(0)))
				first = page;
		}
		// 61 items whose set equals the set of expressionNames means every expression is offered
		// and none twice.
		assertEquals(61, offered.size());
		assertEquals(new HashSet<Object>(ExpressionUtils.expressionNames), new HashSet<Object>(offered));
		EditText edit = (EditText) bar.findViewById(R.id.edt_publish_bottom_input);
		edit.setText("好看");
		// The cursor is put at the end, position 2, so the emoji is inserted after the text.
		edit.setSelection(2);
		first.performItemClick(null, 0, 0);
		assertEquals("好看[微笑]", edit.getText().toString());
		tap(bar.findViewById(R.id.btn_send_publish_bottom_input));
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertEquals(12, adapter(comments()).getCount()); // the pages shown stay
		_Comment posted = (_Comment) adapter(comments()).getItem(0);
		assertEquals("好看[微笑]", posted.getContent());
		assertEquals("1", text(R.id.topic_detail_comment_cnt));
		assertEquals("C", AVObject.getQuery(Comment.class).get(posted.getObjectId()).getType());
		assertEquals(1, AVObject.getQuery(User.class).get(me.getObjectId()).getFollowCount()); // my follow count, on the server

		// Tapping one's own comment does not open a reply; tapping the owner's replies "@老王:".
		comments().performItemClick(null, 0, 0);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		comments().performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("@老王:", edit.getHint().toString());
		edit.setText("同意");
		tap(bar.findViewById(R.id.btn_send_publish_bottom_input));
		_Comment reply = (_Comment) adapter(comments()).getItem(0);
		// The reply is stored with atUser set to the owner, and its row is shown with "回复老王:" in
		// front.
		assertEquals(owner.getObjectId(), AVObject.getQuery(Comment.class).get(reply.getObjectId()).getAtUser().getObjectId());
		assertTrue(text(adapter(comments()).getView(0, null, comments()), R.id.comment_content).startsWith("回复老王:"));

		// Long press: my comment offers copy and delete, the owner's copy and report.
		longPress(1);
		View menu = popup();
		assertEquals(View.GONE, menu.findViewById(R.id.detail_menu_report_bt).getVisibility());
		tap(menu.findViewById(R.id.detail_menu_copy_bt));
		assertEquals("好看[微笑]", ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		longPress(1);
		tap(popup().findViewById(R.id.detail_menu_delete_bt));
		assertEquals("评论删除成功！", ShadowToast.getTextOfLatestToast());
		// Before the delete there were 13 rows (11 + post + reply), so one is gone, and the server
		// row is marked "F" rather than removed.
		assertEquals(12, adapter(comments()).getCount());
		assertEquals("F", AVObject.getQuery(Comment.class).get(posted.getObjectId()).getString("valid"));
		// Row 2 is the owner's comment: delete is hidden and report shown, and tapping report
		// closes the popup.
		longPress(2);
		menu = popup();
		assertEquals(View.GONE, menu.findViewById(R.id.detail_menu_delete_bt).getVisibility());
		tap(menu.findViewById(R.id.detail_menu_report_bt));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// A reply given up with back leaves the next comment from the box a plain one.
		int last = adapter(comments()).getCount() - 1;
		// The last row is the owner's oldest shown comment. Pressing back closes the bar and drops
		// the reply target, so the hint returns to the default and the next comment has no atUser.
		comments().performItemClick(null, last, last);
		assertEquals("@老王:", edit.getHint().toString());
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, bar.getVisibility());
		tap(view(R.id.topic_comment_et));
		assertEquals("请发送评论", edit.getHint().toString());
		edit.setText("不错");
		tap(bar.findViewById(R.id.btn_send_publish_bottom_input));
		_Comment plain = (_Comment) adapter(comments()).getItem(0);
		assertEquals("不错", plain.getContent());
		assertNull(AVObject.getQuery(Comment.class).get(plain.getObjectId()).getAtUser());
	}

	@Test
	public void collectFromTheMenuOnceUncollectAndTheCollectionsList() throws Exception {
		open(topic);
		Button collect = (Button) topicMenu().findViewById(R.id.detail_menu_collect_bt);
		assertEquals("收藏", collect.getText().toString());
		tap(collect);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, collected());
		collect = (Button) topicMenu().findViewById(R.id.detail_menu_collect_bt);
		assertEquals("取消收藏", collect.getText().toString());

		// Collect state: collecting what is collected is refused and makes no second row.
		try {
			// The service is called directly to check the refusal. The AssertionError is not an
			// AVException, so it escapes the catch if no refusal comes.
			CollectionService.getInstance().addCollection(TopicManager.getInstance().getTopic(topic.getObjectId()));
			throw new AssertionError("collected twice");
		} catch (AVException e) {
			assertEquals("您已收藏!", e.getMessage());
		}
		assertEquals(1, collected());

		CollectionAvtivity list = Robolectric.buildActivity(CollectionAvtivity.class).setup().get();
		Fixtures.idle();
		assertEquals(1, adapter((ListView) list.findViewById(R.id.topic_list)).getCount());
		tap(list.findViewById(R.id.backBtn));
		// Back from the collections list starts the main screen with "showMineFragment".
		assertEquals("showMineFragment", next(list, WZZMainActivity.class).getStringExtra("tag"));

		// collect is still the button from the second menu, now reading "取消收藏", so this tap
		// uncollects.
		tap(collect);
		assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, collected());
		list = Robolectric.buildActivity(CollectionAvtivity.class).setup().get();
		Fixtures.idle();
		// An empty list shows the nothing view; its button starts the main screen with "showTopic"
		// and finishes the list.
		assertEquals(View.VISIBLE, list.findViewById(R.id.nothing).getVisibility());
		tap(list.findViewById(R.id.collection_nothing_goToDiscovery));
		assertEquals("showTopic", next(list, WZZMainActivity.class).getStringExtra("tag"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void aCollectedTopicWhoseOwnerIsGoneShowsNoOwnerInARecycledRow() throws Exception {
		User gone = neighbour("13800000103", "老张");
		Topic orphan = newTopic(gone, "没人的话题", true);
		gone.delete();
		Fixtures.login("13800000102", "secret1");
		new Collection(orphan, me).save(); // collected on my other phone
		// The short sleep gives the second collection a later time, and the list puts it first:
		// row 0 is the owner's topic, row 1 the orphan.
		Thread.sleep(2);
		new Collection(topic, me).save();

		CollectionAvtivity list = Robolectric.buildActivity(CollectionAvtivity.class).setup().get();
		Fixtures.idle();
		ListView rows = (ListView) list.findViewById(R.id.topic_list);
		View row = adapter(rows).getView(0, null, rows);
		assertEquals("老王", text(row, R.id.topic_owner_name));
		// Row 0's view is passed back as convertView, so the recycled row must clear the old owner
		// name to "" and its face must start nothing.
		row = adapter(rows).getView(1, row, rows);
		assertEquals("没人的话题", text(row, R.id.topic_title));
		assertEquals("", text(row, R.id.topic_owner_name));
		tap(row.findViewById(R.id.topic_owner_face));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void rulesDeletingAnothersCommentHidesItOnlyHereAndCollectStateIsPerUser() throws Exception {
		Comment others = newComment(owner, "C", "别人的");
		// Deleting someone else's comment leaves the server row at "T" and marks only the local
		// database copy invalid.
		CommentService.getInstance().deleteComment(others.getObjectId());
		assertEquals("T", AVObject.getQuery(Comment.class).get(others.getObjectId()).getString("valid"));
		assertFalse(WZZApp.getInstance().getDatabase().queryById(others.getObjectId(), _Comment.class).getValid());

		// Another user's collection of the topic does not count for the current user; only adding
		// one's own makes isCollected true.
		new Collection(topic, owner).save();
		assertFalse(CollectionService.getInstance().isCollected(topic.getObjectId()));
		CollectionService.getInstance().addCollection(TopicManager.getInstance().getTopicById(topic.getObjectId()));
		assertTrue(CollectionService.getInstance().isCollected(topic.getObjectId()));
	}

	@Test
	public void forwardIntoARecentChatSendsTheTopicThereAndOpensIt() throws Exception {
		User bob = neighbour("13800000103", "Bob");
		Fixtures.login("13800000102", "secret1");
		// Friend status "O" is set in both directions before the detail opens.
		FriendService.getInstance().setFriendStatus(me.getObjectId(), bob.getObjectId(), "O");
		FriendService.getInstance().setFriendStatus(bob.getObjectId(), me.getObjectId(), "O");
		open(topic);
		// A session opened for Bob sends the first message, which makes the conversation a recent
		// one, and later receives the forwarded topic.
		Session bobPhone = SessionManager.getInstance(bob.getObjectId());
		bobPhone.open(new ArrayList<String>());
		Msg hello = new Msg(); // Bob writes to me first, so the chat is a recent one
		hello.setObjectId(Utils.uuid());
		hello.setFromPeerId(bob.getObjectId());
		hello.setToPeerId(me.getObjectId());
		hello.setConvid(AVOSUtils.convid(bob.getObjectId(), me.getObjectId()));
		hello.setRoomType(Msg.RoomType.Single);
		hello.setType(Msg.Type.Text);
		hello.setContent("你好");
		bobPhone.sendMessage(hello.toAVMessage());
		Fixtures.idle();

		tap(view(R.id.topic_detail_retweet_bt));
		Intent forward = next(main.get(), TurnRecentFriendActivity.class);
		assertEquals(topic.getObjectId(), forward.getStringExtra("topicId"));
		TurnRecentFriendActivity recent = Robolectric.buildActivity(TurnRecentFriendActivity.class, forward).setup().get();
		Fixtures.idle();
		ListView list = (ListView) recent.findViewById(R.id.convList);
		assertEquals(1, list.getAdapter().getCount());
		// The new-conversation button starts AddConversationActivity with the action extra checked
		// below.
		tap(recent.findViewById(R.id.btn_create_new_convert));
		Intent create = next(recent, AddConversationActivity.class);
		assertEquals(1048581, create.getIntExtra("action", 0));

		// Tapping the recent conversation sends the topic, opens the chat with Bob and finishes
		// the forward screen. Bob's last received message has the Topic type and the topic's id as
		// content.
		list.performItemClick(null, 0, 0);
		Fixtures.idle();
		Intent chat = next(recent, ChatActivity.class);
		assertEquals(bob.getObjectId(), chat.getStringExtra("chatUserId"));
		assertTrue(recent.isFinishing());
		List<AVMessage> got = bobPhone.getReceivedMessages();
		Msg last = Msg.fromAVMessage(got.get(got.size() - 1));
		assertEquals(Msg.Type.Topic.getValue(), last.getType());
		assertEquals(topic.getObjectId(), last.getContent());
	}

	@Test
	public void shareTheTopicWithOrWithoutAnImage() throws Exception {
		open(topic);
		tap(view(R.id.topic_detail_share_bt));
		// The last recorded share carries the block name in its title, the owner alias and topic
		// title in its text, a URL ending in the topic id, and the face image URL.
		Platform.ShareParams shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
		assertEquals("我住这:阳光小区", shared.title);
		assertEquals("老王:楼下的猫", shared.text);
		assertEquals("http://www.share-site.example/topic/index.html?id=" + topic.getObjectId(), shared.url);
		assertEquals(topic.getFaceImageUrl(), shared.imageUrl);

		topic = newTopic(owner, "没有图", false);
		open(topic);
		tap(view(R.id.topic_detail_share_bt));
		// A topic with no image adds a second share whose imageUrl is null.
		assertEquals(2, ShareSDK.shared.size());
		assertNull(ShareSDK.shared.get(1).imageUrl);
	}

	@Test
	public void complainAboutATopicSavesAComplaint() throws Exception {
		open(topic);
		tap(topicMenu().findViewById(R.id.detail_menu_complaint_bt));
		assertEquals("我们已经收到您的投诉并将及时处理，谢谢您的支持！", ShadowToast.getTextOfLatestToast());
		// One Complaint row points at the topic and at the current user, and the topic's stored
		// complaint count rises to 1.
		List<AVObject> complaints = new AVQuery<AVObject>("Complaint").find();
		assertEquals(1, complaints.size());
		assertEquals(topic.getObjectId(), complaints.get(0).getAVObject("topic").getObjectId());
		assertEquals(me.getObjectId(), complaints.get(0).getAVObject("owner").getObjectId());
		assertEquals(1, AVObject.getQuery(Topic.class).get(topic.getObjectId()).getComplaintCount());
	}

	@Test
	public void deleteOwnTopicHidesItOnTheServerAndRemovesItFromTheFeed() throws Exception {
		Topic mine = newTopic(me, "我的旧沙发", true);
		main = Robolectric.buildActivity(WZZMainActivity.class).setup();
		Fixtures.idle();
		DiscoveryFragment feed = (DiscoveryFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_box);
		ListView list = (ListView) feed.getView().findViewById(R.id.topic_list);
		int before = feed.getAdapter().getList().size();
		// indexOf gives -1 if the topic is missing from the feed, so pos > 0 asserts it is
		// present; the 1 skips the list's header row.
		int pos = 1 + feed.getAdapter().getList().indexOf(TopicManager.getInstance().getTopic(mine.getObjectId()));
		assertTrue(pos > 0);
		View row = feed.getAdapter().getView(pos, null, list);
		tap(row.findViewById(R.id.delete));
		// The delete asks for confirmation, and only the dialog's positive button deletes. The
		// feed then shrinks by one and the server row is left invalid, not removed.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Fixtures.idle();
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 1, feed.getAdapter().getList().size());
		assertFalse(AVObject.getQuery(Topic.class).get(mine.getObjectId()).isValid());
	}

	@Test
	public void imageViewerShowsTheFullImageZoomsSavesAndClosesOnATap() throws Exception {
		open(topic);
		tap(view(R.id.topic_img));
		Intent intent = next(main.get(), PopuImgViewActivity.class);
		assertEquals(topic.getOriginImageUrl(), intent.getStringExtra("originUrl"));
		PopuImgViewActivity viewer = Robolectric.buildActivity(PopuImgViewActivity.class, intent).setup().get();
		ImageView image = (ImageView) viewer.findViewById(R.id.imageView);
		// The viewer loads the original image off the main thread: this polls for up to 200 × 20
		// ms = 4 s, idling each round.
		for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			Fixtures.idle();
		}
		assertNotNull(image.getDrawable());
		float fitted = scale(image);
		long t = SystemClock.uptimeMillis();
		// Two down-up pairs 120 ms apart, each 50 ms long, form a double tap, which must raise the
		// matrix scale above the fitted one.
		for (long at : new long[] { t, t + 120 }) { // a double tap zooms in
			touch(image, at, at, MotionEvent.ACTION_DOWN);
			touch(image, at, at + 50, MotionEvent.ACTION_UP);
		}
		Fixtures.idle();
		assertTrue(scale(image) > fitted);
		tap(viewer.findViewById(R.id.btn_download));
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("文件保存至" + PathUtils.getCacheDir()));
		// The text after the "文件保存至" prefix is the saved path, and that file must be non-empty.
		assertTrue(new File(toast.substring("文件保存至".length())).length() > 0);
		assertFalse(viewer.isFinishing());
		// Advancing one second lets the double-tap window pass before the single tap starts. The
		// second advance lets the single tap be confirmed, which closes the viewer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		t = SystemClock.uptimeMillis();
		touch(image, t, t, MotionEvent.ACTION_DOWN); // one tap closes the viewer
		touch(image, t, t + 50, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(viewer.isFinishing());
	}

	private static void touch(View v, long down, long at, int action) {
		// Events go to the view's centre, with down and event times given apart, so a pair of
		// calls forms one tap.
		v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	private static float scale(ImageView image) {
		// MSCALE_X of the image matrix is its horizontal scale, which grows when the image is
		// zoomed in.
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
