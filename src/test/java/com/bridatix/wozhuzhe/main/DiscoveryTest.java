/*
 * Drives the main activity under Robolectric against a seeded backend to check three things: the
 * discovery feed, one block's own topic page, and the swipe actions on topic rows. setUp seeds a
 * home block with twelve topics, adds one topic in a second block of the same city, and signs in a
 * resident of the home block. Each test opens the activity through open() and reads state back
 * through the helpers. Those helpers look up the fragment in fragment_box again on every call, so
 * an assertion made after a tap or a fragment switch reads the screen now shown, not an earlier
 * one.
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
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.TurnRecentFriendActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.adapter.ListDataAdapter;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Cach;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.fragment.DiscoveryFragment;
import com.bridatix.wozhuzhe.fragment.TopicBlockFragment;
import com.bridatix.wozhuzhe.service.TopicCacheManager;
import com.bridatix.wozhuzhe.xlist.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D1 the discovery feed, D2 a block's topics, D3 the swipe actions on a row. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
	/**
	 * me is the signed-in user; bob owns every seeded topic, so any row not owned by me is his.
	 */
	private User me, bob;
	private Block home;
	/**
	 * Replaced by every open(); an earlier activity is only finished where a test calls finish()
	 * itself.
	 */
	private ActivityController<WZZMainActivity> main;

	@Before
	public void setUp() throws Exception {
		// Clears backend and local state so every test starts from the same seed.
		Fixtures.reset();
		home = MainFixtures.block("阳光小区", "深圳");
		// Set and saved explicitly; the topic() calls below never touch the block's count.
		home.setTopicCount(12);
		home.save();
		// Same city, different block: its topic may reach the feed but never the home block's own
		// page.
		Block elsewhere = MainFixtures.block("翠竹苑", "深圳");
		bob = Fixtures.newUser("13800000402", "secret1", "Bob");
		me = Fixtures.newUser("13800000401", "secret1", "Me");
		// moveIn also points the service account at home, so the main screen's start-up finds a
		// block there too.
		MainFixtures.moveIn(home, bob, me);
		MainFixtures.topic(bob, elsewhere, "别处的话题");
		// Posted in order "话题0" to "话题11", so "话题11" is newest and heads the first page; with the
		// other block's topic posted earlier, the feed holds 13 topics in all.
		for (int i = 0; i < 12; i++)
			MainFixtures.topic(bob, home, "话题" + i);
		// Sign in after seeding, so the block loaded at login already holds its residents.
		MainFixtures.login("13800000401");
	}

	private void open() {
		// setup() runs create, start and resume; idle then drains queued work so the first page is
		// bound before any assertion.
		main = Robolectric.buildActivity(WZZMainActivity.class).setup();
		Fixtures.idle();
	}

	/**
	 * Looked up each time because tabs and the block header replace whatever fragment fills
	 * fragment_box.
	 */
	private Fragment shown() {
		return main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_box);
	}

	private XListView list() {
		return (XListView) shown().getView().findViewById(R.id.topic_list);
	}

	private ListDataAdapter adapter() {
		ListAdapter a = list().getAdapter();
		// The XListView may wrap its adapter in a HeaderViewListAdapter for its header and footer;
		// unwrapping yields the ListDataAdapter either way. On the feed that adapter's count is
		// its topics plus one block-header row, for example 10 topics give 11.
		return (ListDataAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/**
	 * Reads getList(), which holds topics only, so index 0 is the newest topic even on the feed,
	 * where row(0) is the header.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (Object t : adapter().getList())
			titles.add(((_Topic) t).getTitle());
		return titles;
	}

	/** Row view at an adapter position, as the list binds it. */
	private View row(int position) {
		// A null convertView makes the adapter inflate and bind a fresh row on each call.
		return adapter().getView(position, null, list());
	}

	private void tap(View v) {
		// performClick runs the listener synchronously; the idle afterwards runs whatever work it
		// posted.
		v.performClick();
		Fixtures.idle();
	}

	private void pull() {
		Fixtures.pull(list());
	}

	/** Taps the "more" footer. */
	private void more() {
		ListAdapter a = list().getAdapter();
		// The footer is the last item of the wrapping adapter, past the header and data rows;
		// tapping its content view asks for the next page.
		tap(a.getView(a.getCount() - 1, null, list()).findViewById(R.id.xlistview_footer_content));
	}

	private int cachedCount() {
		List<?> caches = TopicCacheManager.getInstance().queryTopicCaches(2, "topicNearby");
		// The interval count is how many topics the cached span covers: 10 after the first page,
		// 13 after one "more".
		return ((_Cach) caches.get(0)).getIntervalCount();
	}

	@Test
	public void feedShowsTheBlockHeaderAndPagesTopicsFromCacheThenServer() throws Exception {
		open();
		DiscoveryFragment discovery = (DiscoveryFragment) shown();
		assertEquals("发现", ((TextView) discovery.getView().findViewById(R.id.titleView)).getText().toString());
		View header = row(0);
		assertEquals("阳光小区", ((TextView) header.findViewById(R.id.block_name)).getText().toString());
		assertEquals(WZZApp.screenWidth, header.getLayoutParams().height);

		// no cache yet: the first page comes from the server and becomes the cache
		assertEquals(11, adapter().getCount());
		// 11 is 10 topics plus the header row; the newest topic comes first, both in the data list
		// and as bound at row 1.
		assertEquals("话题11", titles().get(0));
		assertEquals("话题11", ((TextView) row(1).findViewById(R.id.topic_title)).getText().toString());
		assertEquals(10, cachedCount());
		// The next page brings the last two home topics and then the other block's older topic, so
		// the cache now covers 13.
		more();
		assertEquals(13, titles().size());
		assertEquals("别处的话题", titles().get(12));
		assertEquals(13, cachedCount());

		// pull to refresh: the new topic from the server, the rest of the page from the cache
		MainFixtures.topic(bob, home, "刚发的");
		// After a new post, the refresh shows a single page of 10: the new topic first, then nine
		// topics from the cache; the cache now covers 14.
		pull();
		assertEquals(10, titles().size());
		assertEquals("刚发的", titles().get(0));
		assertEquals("话题11", titles().get(1));
		assertEquals(14, cachedCount());

		// opened again within 2 hours of the newest cached topic: the cache is shown, the server is not asked
		MainFixtures.topic(bob, home, "后来的");
		// "后来的" is posted after the refresh, so its absence at the top after reopening shows the
		// server was not queried.
		main.get().finish();
		open();
		assertEquals("刚发的", titles().get(0));

		// a cache older than 2 hours is refreshed on opening
		_Cach cache = (_Cach) TopicCacheManager.getInstance().queryTopicCaches(1, "topicNearby").get(0);
		// Back-dates the newest cached date by 3 h, past the 2-hour window, and writes it straight
		// to the local database, so the next open treats the cache as stale.
		cache.setNewestDate(new Date(System.currentTimeMillis() - 3 * 3600 * 1000L));
		WZZApp.getInstance().getDatabase().update(cache);
		main.get().finish();
		open();
		assertEquals("后来的", titles().get(0));
	}

	@Test
	public void theFirstPageKeepsTheOrderOfPostingWhenAnOlderTopicChanged() throws Exception {
		Topic older = AVObject.getQuery(Topic.class).whereEqualTo("title", "话题3").getFirst();
		older.increment("commentCount"); // Bob's app counts a comment on it
		older.save();
		open();
		// "话题3" was changed most recently, yet order follows posting: counting down from "话题11",
		// index 8 is "话题3" (11 − 8 = 3).
		assertEquals("话题11", titles().get(0));
		assertEquals("话题3", titles().get(8));
	}

	@Test
	public void blockHeaderOpensTheBlocksOwnTopics() throws Exception {
		open();
		// The header's face opens a TopicBlockFragment tagged with the current user's block, in
		// place of the feed.
		tap(row(0).findViewById(R.id.block_face));
		TopicBlockFragment page = (TopicBlockFragment) shown();
		assertSame(page, main.get().getSupportFragmentManager()
				.findFragmentByTag(_User.getCurUser().getBlock().toString()));
		assertEquals("阳光小区", ((TextView) page.getView().findViewById(R.id.titleView)).getText().toString());
		assertEquals(10, adapter().getCount()); // no header row here
		assertEquals("话题11", titles().get(0));
		more();
		// One more page gives all twelve home topics and nothing from other blocks, unlike the
		// feed.
		assertEquals(12, titles().size());
		assertFalse(titles().contains("别处的话题"));

		// an action on the first row acts on the first topic
		tap(row(0).findViewById(R.id.collect));
		// Here row(0) is already a topic row, and the saved Collection row carries that topic's
		// title as its name.
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		AVQuery<AVObject> collections = new AVQuery<AVObject>("Collection");
		assertEquals(1, collections.count());
		assertEquals("话题11", collections.find().get(0).getString("name"));

		// The page's back button restores the feed fragment.
		tap(page.getView().findViewById(R.id.backBtn));
		assertTrue(shown() instanceof DiscoveryFragment);
	}

	@Test
	public void aBlockPageRecreatedWithoutItsBlockGivesWayToTheFeed() throws Exception {
		open();
		tap(row(0).findViewById(R.id.block_face));
		assertTrue(shown() instanceof TopicBlockFragment);
		main.recreate(); // the phone is turned
		// Idle so the feed shown in its place has loaded before its titles are read.
		Fixtures.idle();
		assertTrue(shown() instanceof DiscoveryFragment);
		assertEquals("话题11", titles().get(0));
	}

	@Test
	public void aRecycledRowWhoseTopicOwnerIsGoneOpensNoEarlierOwner() throws Exception {
		// A third resident posts the newest topic and is then deleted, which leaves a topic whose
		// owner no longer exists.
		User gone = Fixtures.newUser("13800000403", "secret1", "老张");
		MainFixtures.moveIn(home, gone);
		MainFixtures.topic(gone, home, "没人的话题");
		gone.delete();
		// Fixtures.newUser leaves the new account signed in, so sign in as me again before
		// opening.
		MainFixtures.login("13800000401");
		open();
		for (int i = 0; i < 2; i++) { // the feed, then the block's own page
			// On the feed the header takes position 0, so the orphan topic sits at 1; on the block
			// page it sits at 0. The row after it belongs to the second resident.
			int orphan = i == 0 ? 1 : 0;
			View row = row(orphan + 1);
			assertEquals("Bob", ((TextView) row.findViewById(R.id.topic_owner_name)).getText().toString());
			// The row just bound to a real owner is recycled as convertView for the orphan: its
			// owner name must be cleared, and tapping the face must start no activity for the
			// earlier owner.
			row = adapter().getView(orphan, row, list());
			assertEquals("", ((TextView) row.findViewById(R.id.topic_owner_name)).getText().toString());
			tap(row.findViewById(R.id.topic_owner_face));
			assertNull(shadowOf(main.get()).getNextStartedActivity());
			if (i == 0)
				tap(row(0).findViewById(R.id.block_face));
		}
	}

	@Test
	public void swipeActionsForwardCollectAndDeleteTopics() throws Exception {
		Topic mine = MainFixtures.topic(me, home, "我的话题");
		open();
		// Posted after setUp's topics, my topic is newest: first in the data and bound at row 1
		// under the header.
		assertEquals("我的话题", titles().get(0));
		View row = row(1);

		View forward = row.findViewById(R.id.retweet);
		tap(forward);
		// Forward starts TurnRecentFriendActivity with the topic id in "topicId", and the button
		// stays enabled for another tap.
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(TurnRecentFriendActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(mine.getObjectId(), started.getStringExtra("topicId"));
		assertTrue(forward.isEnabled());

		View collect = row.findViewById(R.id.collect);
		tap(collect);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		AVQuery<AVObject> collections = new AVQuery<AVObject>("Collection");
		// Only collections owned by me are counted, so exactly one is expected.
		collections.whereEqualTo("owner", me);
		assertEquals(1, collections.count());
		assertTrue(collect.isEnabled());

		// my own topic asks first; cancel leaves it and the button usable
		View delete = row.findViewById(R.id.delete);
		tap(delete);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("删除主题", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		tap(dialog.findViewById(R.id.negativeButton));
		assertFalse(dialog.isShowing());
		assertTrue(delete.isEnabled());
		assertEquals("我的话题", titles().get(0));
		// Confirming deletes: the topic leaves the list, and the server row still exists but is
		// marked not valid.
		tap(delete);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(titles().contains("我的话题"));
		assertFalse(((Topic) AVObject.getQuery(Topic.class).get(mine.getObjectId())).isValid());

		// someone else's topic is hidden from me at once, and stays on the server
		String first = titles().get(0);
		// Kept so the next assertion can show that no new confirmation dialog opened.
		Dialog last = ShadowDialog.getLatestDialog();
		// After the delete, row 1 holds the first remaining topic, which belongs to someone else.
		tap(row(1).findViewById(R.id.delete));
		assertSame(last, ShadowDialog.getLatestDialog());
		assertFalse(titles().contains(first));
		AVQuery<Topic> valid = AVObject.getQuery(Topic.class);
		valid.whereEqualTo("title", first);
		assertTrue(valid.find().get(0).isValid());
		// After reopening the topic is still hidden, while the server row stays valid.
		open();
		assertFalse(titles().contains(first));
	}
}
