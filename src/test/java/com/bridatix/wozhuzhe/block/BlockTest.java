/*
 * Tests the block flows on the Baidu map screens, with the device's location fix held at one
 * point. The flows are: choosing a block by its marker, reloading blocks only after the map has
 * moved far enough, picking a city from the lettered list or its filter, paging and searching the
 * nearby list, marking a new block at the map centre, and changing the block later. Each test
 * seeds server blocks with block(), drives the screens with touches and hand-fed activity results,
 * and calls Fixtures.idle() after each step. assertUserBlock is the common end check: the chosen
 * block must be set on the server user, on the cached current user and in the local row.
 */
package com.bridatix.wozhuzhe.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bridatix.wozhuzhe.Fixtures;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.activity.MarkBlockActivity;
import com.bridatix.wozhuzhe.activity.SelectBlockActivity;
import com.bridatix.wozhuzhe.activity.SelectCityActivity;
import com.bridatix.wozhuzhe.activity.TopicPublishpActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.activity.selectVillageActivity;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.service.CityDao;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.service.UserService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** B1–B5: choose a block on the map, pick a city, the nearby list and search, mark a new block, change block. */
@RunWith(RobolectricTestRunner.class)
public class BlockTest {
	/** The phone's location fix, in Shenzhen's Nanshan district. */
	private static final double LAT = 22.5400, LNG = 113.9500;

	/**
	 * Every test starts with a fresh signed-in user. The device fix is set before LocationManager
	 * is started.
	 */
	@Before
	public void setUp() throws Exception {
		Fixtures.reset();
		Fixtures.newUser("13800138000", "secret", "小区达人");
		Fixtures.login("13800138000", "secret");
		LocationClient.setDeviceFix(new BDLocation(LAT, LNG, "广东", "深圳", "深圳市南山区"));
		LocationManager.getInstance().start(RuntimeEnvironment.getApplication());
		Fixtures.idle();
	}

	@Test
	public void chooseBlockOnTheMap() throws Exception {
		// At about 111 km per degree of latitude, 0.0005° is about 55 m, so the first block is the
		// nearer one. It is preselected and carries the info window, and the map starts centred on
		// the fix at zoom 17.
		block("海岸城", LAT + 0.0005, LNG, "深圳");
		Block other = block("南山花园", LAT + 0.0020, LNG + 0.0020, "深圳");
		SelectBlockActivity map = openMap("selectBlock");
		MapView view = mapView(map);
		assertAt(LAT, LNG, view.getMap().getMapStatus().target);
		assertEquals(17, view.getMap().getMapStatus().zoom, 0);
		assertEquals(2, view.getMap().getMarkers().size());
		assertEquals("海岸城", text(map, R.id.text_select_block));
		assertEquals("海岸城", popup(view));

		// Tapping the other marker moves both the block label and the info window to that block.
		tap(view, marker(view, "南山花园"));
		assertEquals("南山花园", text(map, R.id.text_select_block));
		assertEquals("南山花园", popup(view));

		map.findViewById(R.id.textBtn).performClick();
		Fixtures.idle();
		assertEquals(WZZMainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertTrue(map.isFinishing());
		// Confirming opens the main screen and raises the chosen block's user count on the server
		// to 1.
		assertEquals(1, server(other).getUserCount());
		assertUserBlock(other);
	}

	@Test
	public void mapReloadsOnlyAfterMovingMoreThan600Metres() throws Exception {
		block("海岸城", LAT, LNG, "深圳");
		block("科技园", LAT + 0.0045, LNG, "深圳"); // 500 m north
		SelectBlockActivity map = openMap("selectBlock");
		MapView view = mapView(map);
		// start is where the first load happened, and both later distances are measured from it.
		LatLng start = view.getMap().getMapStatus().target;

		touch(view, 160, 20, 160, 320, 100); // the finger moves 300 px down: the centre ~330 m north
		double moved = DistanceUtil.getDistance(start, view.getMap().getMapStatus().target);
		// A distance between 300 m and 600 m shows the drag moved the centre but not past the
		// reload distance, so the markers still come from the first load.
		assertTrue(String.valueOf(moved), moved > 300 && moved < 600);
		assertEquals("海岸城", nearestMarker(view)); // not reloaded, though 科技园 is nearer now
		assertEquals("海岸城", popup(view));

		touch(view, 160, 20, 160, 320, 100); // the moves add up: ~660 m from where the blocks were loaded
		assertTrue(DistanceUtil.getDistance(start, view.getMap().getMapStatus().target) > 600);
		// Past 600 m the blocks reload around the new centre. The block 500 m north is now at pos
		// 0 and the info window is gone.
		assertEquals("科技园", nearestMarker(view));
		assertNull(popup(view));
		assertEquals("海岸城", text(map, R.id.text_select_block)); // the choice stays
	}

	@Test
	public void pickCityFromTheLetterList() throws Exception {
		block("海岸城", LAT + 0.0005, LNG, "深圳");
		// A block in another city, at its own coordinates, later shows that picking a city reloads
		// the blocks for that city.
		Block canton = block("花城", 23.1296, 113.2644, "广州");
		SelectBlockActivity map = openMap("selectBlock");
		map.findViewById(R.id.text_select_city).performClick();
		IntentForResult pick = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(SelectCityActivity.class.getName(), pick.intent.getComponent().getClassName());

		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.list_cities);
		assertEquals(34, list.getCount()); // 20 cities under 14 letters
		// The two slices fix both where the letter headers sit and the order of the cities under
		// them.
		assertEquals(Arrays.asList("B", "北京", "C", "成都", "重庆", "长沙", "D"), rows(list).subList(0, 7));
		assertEquals(Arrays.asList("X", "西安", "厦门", "Z", "郑州"), rows(list).subList(29, 34));

		// The side index: touching "S" shows the letter and brings the S section to the top.
		View index = cities.findViewById(R.id.right_letter);
		long now = SystemClock.uptimeMillis();
		// The side index is split into 26 equal letter slots. S is the 19th letter, slot 18
		// counting from zero, so a y of 18.5/26 of the height lands in the middle of its slot.
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 18.5f * index.getHeight() / 26, 0));
		assertEquals("S", text(cities, R.id.dialog));
		// After 100 ms of looper time, the list must have scrolled so that the S header is the
		// first visible row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("S", list.getItemAtPosition(list.getFirstVisiblePosition()));

		// Tapping a city row finishes the picker with the city's name in the result extra.
		shadowOf(list).performItemClick(rows(list).indexOf("广州"));
		assertTrue(cities.isFinishing());
		Intent chosen = shadowOf(cities).getResultIntent();
		assertEquals("广州", chosen.getStringExtra("result"));

		// The result is fed to the map by hand. The map then centres on the city's coordinates,
		// 23.1291 rather than the block's 23.1296, and preselects that city's block.
		shadowOf(map).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
		Fixtures.idle();
		assertEquals("广州", text(map, R.id.text_select_city));
		assertAt(23.1291, 113.2644, mapView(map).getMap().getMapStatus().target);
		assertEquals("花城", text(map, R.id.text_select_block)); // the new city's block, not 海岸城
		map.findViewById(R.id.textBtn).performClick();
		Fixtures.idle();
		assertUserBlock(canton);
	}

	@Test
	public void cityFilterMatchesChineseTextOrPinyinPrefix() {
		// '州' matches by a character inside the name, 's' by the start of each city's pinyin, and
		// a full or partial pinyin matches only its city. An empty filter brings back the whole
		// list in its original order.
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		EditText search = (EditText) cities.findViewById(R.id.et_msg_search);
		ListView list = (ListView) cities.findViewById(R.id.list_cities);
		List<String> all = rows(list);
		search.setText("州");
		assertEquals(Arrays.asList("广州", "杭州", "苏州", "郑州"), rows(list));
		search.setText("s");
		assertEquals(Arrays.asList("上海", "深圳", "苏州"), rows(list));
		search.setText("chongqing");
		assertEquals(Arrays.asList("重庆"), rows(list));
		search.setText("guang");
		assertEquals(Arrays.asList("广州"), rows(list));
		search.setText("");
		assertEquals(all, rows(list));
	}

	@Test
	public void nearbyBlocksListPagesSearchesAndReturnsTheChoice() throws Exception {
		// 0.0009° of latitude is about 100 m, so the blocks lie at increasing distance in the
		// order of i.
		for (int i = 1; i <= 12; i++) {
			block("花园" + i, LAT + i * 0.0009, LNG, "深圳"); // i × 100 m north
		}
		SelectBlockActivity map = openMap("selectBlock");
		map.findViewById(R.id.text_select_block).performClick();
		IntentForResult pick = shadowOf(map).getNextStartedActivityForResult();
		// The map passes its current city to the list screen as cityName.
		assertEquals("深圳", pick.intent.getStringExtra("cityName"));
		ActivityController<selectVillageActivity> controller =
				Robolectric.buildActivity(selectVillageActivity.class, pick.intent).setup();
		Fixtures.idle();
		selectVillageActivity villages = controller.get();
		ListView list = (ListView) villages.findViewById(R.id.searchList);
		// The first page holds ten rows, nearest first. Each row reads as the name followed by the
		// distance in km to one decimal.
		assertEquals(10, list.getCount());
		assertEquals(Arrays.asList("花园1 0.1Km", "花园2 0.2Km"), rows(list).subList(0, 2));

		// The mark-location button stays hidden until a search finds nothing. It then appears
		// together with the not-found toast.
		assertEquals(View.GONE, villages.findViewById(R.id.markLocatin).getVisibility());
		((EditText) villages.findViewById(R.id.searchNameEdit)).setText("没有这个小区");
		villages.findViewById(R.id.searchBtn).performClick();
		Fixtures.idle();
		assertEquals("未找到此小区！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, villages.findViewById(R.id.markLocatin).getVisibility());

		controller.pause().resume(); // each return to the screen appends the next page once
		Fixtures.idle();
		// After the next page is appended, the list holds all twelve blocks with no duplicate row,
		// still nearest first.
		List<String> rows = rows(list);
		assertEquals(12, rows.size());
		assertEquals(12, new HashSet<String>(rows).size());
		assertEquals("花园1 0.1Km", rows.get(0));
		assertEquals("花园12 1.2Km", rows.get(11));

		// The chosen row goes back to the map, which selects it, shows its info window and centres
		// on it, 0.0018° north of the fix.
		shadowOf(list).performItemClick(rows(list).indexOf("花园2 0.2Km"));
		assertTrue(villages.isFinishing());
		shadowOf(map).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(villages).getResultIntent());
		Fixtures.idle();
		assertEquals("花园2", text(map, R.id.text_select_block));
		assertEquals("花园2", popup(mapView(map)));
		assertAt(LAT + 0.0018, LNG, mapView(map).getMap().getMapStatus().target);

		// a row whose block has left the server since: the lookup's error, and the choice stays
		pickGoneBlock(map);
		// The block lookup error shows the network toast, and the earlier choice is kept.
		assertEquals("请检查网络!", ShadowToast.getTextOfLatestToast());
		assertEquals("花园2", text(map, R.id.text_select_block));
	}

	@Test
	public void searchResultsAreSortedByDistanceWithinTheCity() throws Exception {
		// The blocks are created out of distance order, and one of them shares a name in another
		// city. So the expected order can only come from sorting by distance, and the Guangzhou
		// block must not appear. A whole distance is shown as 3Km, without a decimal.
		block("阳光小区三期", LAT + 0.0270, LNG, "深圳"); // 3 km
		block("阳光小区", LAT + 0.0045, LNG, "深圳"); // 0.5 km
		block("阳光小区二期", LAT + 0.0135, LNG, "深圳"); // 1.5 km
		block("阳光小区", 23.1291, 113.2644, "广州");
		selectVillageActivity villages = Robolectric.buildActivity(selectVillageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), selectVillageActivity.class).putExtra("cityName", "深圳"))
				.setup().get();
		Fixtures.idle();
		((EditText) villages.findViewById(R.id.searchNameEdit)).setText("阳光");
		villages.findViewById(R.id.searchBtn).performClick();
		Fixtures.idle();
		assertEquals(Arrays.asList("阳光小区 0.5Km", "阳光小区二期 1.5Km", "阳光小区三期 3Km"),
				rows((ListView) villages.findViewById(R.id.searchList)));
	}

	@Test
	public void markNewBlockAtTheMapCentre() throws Exception {
		Block near = block("海岸城", LAT + 0.0005, LNG, "深圳");
		SelectBlockActivity map = openMap("selectBlock");
		// The map position under the press point is read before pressing, so the mark screen can
		// be checked to open on exactly that point.
		LatLng pressed = mapView(map).getMap().getProjection().fromScreenLocation(new Point(100, 80));
		// Down and up at the same point, 10 ms longer than the long-press timeout, so the map
		// treats it as a long press rather than a tap.
		touch(mapView(map), 100, 80, 100, 80, ViewConfiguration.getLongPressTimeout() + 10);
		Intent open = shadowOf(map).getNextStartedActivity();
		assertEquals(MarkBlockActivity.class.getName(), open.getComponent().getClassName());
		MarkBlockActivity mark = Robolectric.buildActivity(MarkBlockActivity.class, open).setup().get();
		Fixtures.idle();
		MapView view = mapView(mark);
		assertAt(pressed.latitude, pressed.longitude, view.getMap().getMapStatus().target);

		// A picked city moves the map to it; a block picked from the list fills its name and moves the map there.
		mark.findViewById(R.id.text_select_city).performClick();
		IntentForResult city = shadowOf(mark).getNextStartedActivityForResult();
		assertEquals(SelectCityActivity.class.getName(), city.intent.getComponent().getClassName());
		// The city and block pickers' answers are injected directly, in the same result extra
		// those screens return.
		shadowOf(mark).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("result", "广州"));
		Fixtures.idle();
		assertAt(23.1291, 113.2644, view.getMap().getMapStatus().target);
		mark.findViewById(R.id.text_select_block).performClick();
		IntentForResult village = shadowOf(mark).getNextStartedActivityForResult();
		assertEquals("广州", village.intent.getStringExtra("cityName"));
		// The block list opens with the city just picked. The returned id is a Shenzhen block, and
		// the mark screen still takes its name and moves the map to it.
		shadowOf(mark).receiveResult(village.intent, Activity.RESULT_OK, new Intent().putExtra("result", near.getObjectId()));
		Fixtures.idle();
		assertEquals("海岸城", text(mark, R.id.text_select_block));
		assertAt(LAT + 0.0005, LNG, view.getMap().getMapStatus().target);
		pickGoneBlock(mark); // a block that has left the server since: the lookup's error, and the name stays
		assertEquals("请检查网络!", ShadowToast.getTextOfLatestToast());
		assertEquals("海岸城", text(mark, R.id.text_select_block));

		EditText name = (EditText) mark.findViewById(R.id.text_select_block);
		View sure = mark.findViewById(R.id.textBtn);
		// An empty name is refused with a toast, and the confirm button stays enabled.
		name.setText("");
		sure.performClick();
		assertEquals("请填写小区名", ShadowToast.getTextOfLatestToast());
		assertTrue(sure.isEnabled());

		touch(view, 160, 100, 160, 250, 100); // the pin now points 150 px north of the block
		// The new block must be saved within 3 m of this centre.
		LatLng centre = view.getMap().getMapStatus().target;
		name.setText("新小区");
		sure.performClick();
		Fixtures.idle();
		assertEquals("标记完成！", ShadowToast.getTextOfLatestToast());
		assertEquals(WZZMainActivity.class.getName(), shadowOf(mark).getNextStartedActivity().getComponent().getClassName());
		// The created block gets Shenzhen as its city, the full and short pinyin of its name, and
		// one user. It also becomes the user's block.
		Block created = AVObject.getQuery(Block.class).whereEqualTo("name", "新小区").getFirst();
		assertTrue(DistanceUtil.getDistance(centre, LocationManager.getInstance().toLatLng(created.getLocation())) < 3);
		assertEquals(CityDao.getInstance().findCityByName("深圳").getObjectId(), created.getCity().getObjectId());
		assertEquals("xinxiaoqu", created.getString("pinyin"));
		assertEquals("xxq", created.getString("shortpinyin"));
		assertEquals(1, created.getUserCount());
		assertUserBlock(created);
	}

	@Test
	public void markingWhereTheGeocoderFindsNoCityKeepsTheScreen() throws Exception {
		// Opened directly at coordinates where no city is found. Saving then fails with the
		// profile-update toast, keeps the button enabled and the screen open, and creates no
		// block.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MarkBlockActivity.class)
				.putExtra("latitude", 10.0).putExtra("longitude", 140.0); // a long press out at sea
		MarkBlockActivity mark = Robolectric.buildActivity(MarkBlockActivity.class, open).setup().get();
		Fixtures.idle();
		((EditText) mark.findViewById(R.id.text_select_block)).setText("海上小区");
		View sure = mark.findViewById(R.id.textBtn);
		sure.performClick();
		Fixtures.idle();
		assertEquals("更新用户资料失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(sure.isEnabled());
		assertNull(shadowOf(mark).getNextStartedActivity());
		assertNull(AVObject.getQuery(Block.class).whereEqualTo("name", "海上小区").getFirst());
	}

	@Test
	public void changeBlockFromMineTabReturnsTheNewName() throws Exception {
		Block home = block("海岸城", LAT + 0.0010, LNG + 0.0010, "深圳");
		Block next = block("南山花园", LAT + 0.0030, LNG + 0.0020, "深圳");
		// The user's block is set to home and the city is fetched and saved before opening. The
		// map therefore opens on the user's current block and city instead of the location fix.
		UserService.getInstance().updateBlock(BlockService.getInstance().changeBlock(null, home)); // as B1 leaves it
		CityDao.getInstance().fetchAndSaveCity("深圳");
		SelectBlockActivity map = openMap("resetblock"); // as MineFragment opens it
		MapView view = mapView(map);
		// In resetblock mode a back button is shown, and the map starts on the user's block,
		// centred on it.
		assertEquals(View.VISIBLE, map.findViewById(R.id.backBtn).getVisibility());
		assertEquals("深圳", text(map, R.id.text_select_city));
		assertEquals("海岸城", text(map, R.id.text_select_block));
		assertEquals("海岸城", popup(view));
		assertAt(LAT + 0.0010, LNG + 0.0010, view.getMap().getMapStatus().target);

		tap(view, marker(view, "南山花园"));
		map.findViewById(R.id.textBtn).performClick();
		Fixtures.idle();
		// In this mode confirming returns RESULT_OK with the new block's name instead of opening a
		// screen. It also moves the user count from the old block to the new one on the server.
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("南山花园", shadowOf(map).getResultIntent().getStringExtra("result"));
		assertTrue(map.isFinishing());
		assertEquals(0, server(home).getUserCount());
		assertEquals(1, server(next).getUserCount());
		assertUserBlock(next);

		// a topic published now goes to the new block
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
		// One JPEG file is passed as both the original and the clipped path of the publish screen.
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPublishpActivity.class)
				.putExtra("originalPath", photo.getPath()).putExtra("clipPath", photo.getPath());
		TopicPublishpActivity publish = Robolectric.buildActivity(TopicPublishpActivity.class, intent).setup().get();
		((EditText) publish.findViewById(R.id.edit_new_topic_content)).setText("搬家了");
		publish.findViewById(R.id.textBtn).performClick();
		Fixtures.idle();
		// The only topic on the server must point at the new block, so publishing uses the block
		// changed above.
		assertEquals(next.getObjectId(), AVObject.getQuery(Topic.class).getFirst().getBlock().getObjectId());
	}

	/**
	 * Creates and saves a server block at the given point. Its city comes from CityDao's lookup by
	 * name.
	 */
	private static Block block(String name, double latitude, double longitude, String city) throws AVException {
		Block block = new Block();
		block.setName(name);
		block.setLocation(latitude, longitude);
		block.setCity(CityDao.getInstance().findCityByName(city));
		block.save();
		return block;
	}

	/** Picks, in the block list, a block that was removed from the server after the list showed it. */
	private static void pickGoneBlock(Activity screen) throws AVException {
		// The block is saved and then deleted, so its id is a real one that no longer resolves.
		// That id is then returned from the block picker as if the user had chosen it.
		Block gone = block("旧小区", LAT, LNG, "深圳");
		gone.delete();
		screen.findViewById(R.id.text_select_block).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", gone.getObjectId()));
		Fixtures.idle();
	}

	/**
	 * The tag extra selects the map's mode, selectBlock or resetblock. The idle lets the first
	 * load of blocks finish before the caller checks the map.
	 */
	private static SelectBlockActivity openMap(String tag) {
		SelectBlockActivity map = Robolectric.buildActivity(SelectBlockActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectBlockActivity.class).putExtra("tag", tag)).setup().get();
		Fixtures.idle();
		return map;
	}

	/**
	 * Reads the block back from the server, so counts show what the screens saved, not the test's
	 * own object.
	 */
	private static Block server(Block block) throws AVException {
		return AVObject.getQuery(Block.class).get(block.getObjectId());
	}

	/** The user's block on the server and in the local store. */
	private static void assertUserBlock(Block block) throws AVException {
		// The server user's block pointer, the cached current user and the local database row must
		// all hold the same block id.
		String userId = User.getCurrentUserId();
		assertEquals(block.getObjectId(), new AVQuery<AVObject>("_User").get(userId).getAVObject("block").getObjectId());
		assertEquals(block.getObjectId(), _User.getCurUser().getBlockId());
		assertEquals(block.getObjectId(), ((_User) WZZApp.getInstance().getDatabase().queryById(userId, _User.class)).getBlockId());
	}

	private static MapView mapView(Activity activity) {
		return (MapView) activity.findViewById(R.id.bmapView);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when no marker has the title; tap() then fails with a NullPointerException when
	 * it reads the position.
	 */
	private static Marker marker(MapView view, String title) {
		for (Marker marker : view.getMap().getMarkers()) {
			if (title.equals(marker.getTitle())) {
				return marker;
			}
		}
		return null;
	}

	/** The block at "pos" 0 of the last load: the one nearest to where it loaded. */
	private static String nearestMarker(MapView view) {
		// Each marker keeps its place in the last load under pos in its extra info, and the first
		// marker with 0 is taken.
		for (Marker marker : view.getMap().getMarkers()) {
			if (marker.getExtraInfo().getInt("pos") == 0) {
				return marker.getTitle();
			}
		}
		return null;
	}

	/** The text of the info window shown on the map, if any. */
	private static String popup(MapView view) {
		// The info window is taken to be the first TextView child of the map view, and null means
		// none is attached.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof TextView) {
				return ((TextView) view.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	/** The rows as the user reads them: a city or letter, or a block with its distance. */
	private static List<String> rows(ListView list) {
		// Builds each row's view from the adapter. City rows have no village view, so the item
		// itself is used. Block rows join the village and distance texts with a space, as in "花园1
		// 0.1Km".
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView village = (TextView) row.findViewById(R.id.village);
			rows.add(village == null ? (String) list.getAdapter().getItem(i)
					: village.getText() + " " + ((TextView) row.findViewById(R.id.distance)).getText());
		}
		return rows;
	}

	/**
	 * A move event is sent only when the end point differs, 20 ms after the down event. Without a
	 * move, the up event's time alone sets how long the press lasts.
	 */
	private static void touch(View view, float x, float y, float toX, float toY, long duration) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		if (toX != x || toY != y) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + duration, MotionEvent.ACTION_UP, toX, toY, 0));
		Fixtures.idle();
	}

	private static void tap(MapView view, Marker marker) {
		// Projects the marker's position to screen pixels and presses there for 50 ms, shorter
		// than the long-press timeout, so the map sees a tap.
		Point point = view.getMap().getProjection().toScreenLocation(marker.getPosition());
		touch(view, point.x, point.y, point.x, point.y, 50);
	}

	/**
	 * Both coordinates must match within 1e-5 degrees, which is about a metre of latitude.
	 */
	private static void assertAt(double latitude, double longitude, LatLng point) {
		assertEquals(latitude, point.latitude, 1e-5);
		assertEquals(longitude, point.longitude, 1e-5);
	}
}
