/*
 * Lets the user pick a residential block on a Baidu map. The map centers on the user's existing
 * block when the activity is started with tag "resetblock", and on the current location otherwise.
 * onCreate builds the views and works out the center from the user's block or LocationManager. It
 * then sets up the map with status, long-click and marker-click listeners and starts
 * NearbyBlocksTask for that center. Picking a city or block in the sub-screens returns through
 * onActivityResult, which runs CityLocateTask or BlockByIdTask. moveToLocation re-centers the map,
 * stores the point and reloads nearby blocks. The header's right button saves the choice through
 * SelectBlockSaveTask. Fields such as blocks, block, newBlock and paused are package-visible, so
 * these helpers, each constructed with this activity, share them.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.avos.avoscloud.AVGeoPoint;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.entity._Block;
import com.bridatix.wozhuzhe.entity._City;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.CityDao;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import java.util.List;

public class SelectBlockActivity extends WZZBaseActivity implements
		View.OnClickListener {

	private TextView cityText;
	TextView blockText;
	private String tag;

	/*-----------地图相关实例-----------*/
	private MapView mapView = null;// 百度地图控件
	BaiduMap baiduMap = null;// 百度地图

	private BitmapDescriptor locationIcon = null;// 当前位置样式
	private BitmapDescriptor markerIcon = null;// 地图上标示的样式

	/**
	 * addBlockMarker compares its index argument with the size of this list.
	 */
	List blocks;// 附近小区列表

	Block block = null;

	_Block userBlock = null;// 当前用户指定的小区
	LatLng center;// 地图中心点

	boolean paused = false;// 界面是否切换到后台？

	/**
	 * 创建一个新的小区
	 */
	Block newBlock = null;

	/**
	 * 地图监听器
	 */
	private BaiduMap.OnMapStatusChangeListener mapStatusListener = new SelectBlockMapStatusListener(
			this);
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_block);

		// getExtras is null when the caller passed no extras; tag then stays null and the screen
		// runs in plain selection mode.
		if (this.getIntent().getExtras() != null) {
			tag = this.getIntent().getExtras().getString("tag");// 是否由“重置小区”调用
		}

		// Order matters: initCenter writes the city and block texts, so views come first, and
		// initMap and loadNearbyBlock both need center. The user's block popup needs the map.
		initViews();// 初始化视图
		initHeader();// 初始化头部
		initCenter();// 初始化中心点
		initMap();// 初始化地图
		if (userBlock != null) {
			this.showInfoWindow(userBlock.toAVObject());
		}

		this.loadNearbyBlock(LocationManager.getInstance().toAVGeoPoint(center));// 加载附近小区列表
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle("选择小区");
		headerLayout.showRightTextButton(R.string.finished, this);

		// Only the "resetblock" entry gets a back button; otherwise the header shows just the
		// finished button.
		if (tag != null && tag.equals("resetblock")) {
			headerLayout.showLeftBackButton();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		cityText = (TextView) findViewById(R.id.text_select_city);
		blockText = (TextView) findViewById(R.id.text_select_block);
		cityText.setOnClickListener(this);
		blockText.setOnClickListener(this);
		markerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.map_mark_block);
	}

	private void initCenter() {
		if (tag != null && tag.equals("resetblock")) {
			// userBlock can still be null here if the current user has no block, and the else
			// branch below then uses the device location.
			userBlock = _User.getCurUser().getBlock();
		}
		if (userBlock != null) {
			_City city = CityDao.getInstance().findCityById(
					userBlock.getCityId());
			// If CityDao does not find the city id, the city label keeps its layout text while the
			// map still centers on the block.
			if (city != null) {
				cityText.setText(city.getName());
			}
			center = new LatLng(userBlock.getLatitude(), userBlock
					.getLongitude());
			this.blockText.setText(userBlock.getName());
		} else {
			center = LocationManager.getInstance().getCurrentLatLng();
			cityText.setText(LocationManager.getInstance().getCity());
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		// Scans the map view's children for its ZoomControls and hides the first one found.
		int count = mapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);

		baiduMap = mapView.getMap();
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);

		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().zoom(17).target(center)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		baiduMap.setMapStatus(mMapStatusUpdate);

		locationIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);

		// 定位初始化生成我的位置图标
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon));
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);

		// A fresh empty Block is created each time the map is set up and is shared with the
		// long-click listener registered next.
		newBlock = new Block();
		baiduMap.setOnMapLongClickListener(new SelectBlockLongClickListener(
				this));
		baiduMap.setOnMarkerClickListener(new SelectBlockMarkerClickListener(
				this));
	}

	protected void showInfoWindow(Block block) {
		new SelectBlockInfoWindowTask(this, this.activity, block).execute();
	}

	/**
	 * 提交小区数据
	 */
	private void submitBlock() {
		new SelectBlockSaveTask(this,this,true).execute();
	}

	@Override
	protected void onResume() {
		// paused is cleared before the map resumes and set after it pauses, so code that checks it
		// sees the activity as active only between these two points.
		paused = false;
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
			// Nulling mapView makes the null checks in onPause and onResume skip a destroyed map.
			mapView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		paused = true;
		super.onPause();
	}

	/**
	 * 查询附近的 小区列表
	 * 
	 * @param point
	 */
	void loadNearbyBlock(AVGeoPoint point) {
		new NearbyBlocksTask(this, this, true, point).execute();
	}

	/**
	 * Each call first removes the marker remembered as selected, then adds this block's marker at
	 * zIndex 15, with the block name as its title and i stored under "pos" in its extra bundle. A
	 * marker is remembered as selected only when i equals blocks.size(), one past the last list
	 * index. For example, with 5 nearby blocks an index of 5 is kept, and that marker is removed
	 * by the next call.
	 */
	final void addBlockMarker(int i,Block b) {
		MarkerOptions ooMarker = new MarkerOptions().position(
				LocationManager.getInstance().toLatLng(b.getLocation()))
				.icon(markerIcon).zIndex(15);
		if(null!=this.selectedMarker){
			selectedMarker.remove();
		}
		Marker marker = (Marker) baiduMap.addOverlay(ooMarker);
		if(this.blocks.size() == i){
			this.selectedMarker = marker;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("pos", i);
		marker.setTitle(b.getName());
		marker.setExtraInfo(bundle);
	}

	private Marker selectedMarker = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// city holds the chosen city name for CHOOSE_CITY but a block id for CHOOSE_BLOCK.
		String city = "";
		switch (requestCode) {
		case CHOOSE_CITY:
			if (resultCode == RESULT_OK) {
				Bundle data = i.getExtras();
				city = data.getString("result");
				cityText.setText(city);
				// block is cleared so that a block from the old city is not kept while switchCity
				// relocates to the new one.
				block = null;// 换了城市，由新城市的附近小区重新选默认小区
				this.switchCity(city);
				System.out.println("=========== city = " + city);
			}
			break;
		case CHOOSE_BLOCK:
			if (resultCode == RESULT_OK) {
				// The block screen returns its result as a serializable extra, which is read here
				// as the block id passed to BlockByIdTask.
				city = (String) i.getSerializableExtra("result");
				this.locateBlock(city);
			}
			break;
		}
		// super is called for every request code, including ones not handled here.
		super.onActivityResult(requestCode, resultCode, i);
	}

	private void locateBlock(String blockId) {
		new BlockByIdTask(this, this, true, blockId).execute();
	}

	private void switchCity(String city) {
		new CityLocateTask(this, this, true, city).execute();
	}


	/**
	 * 将地图移到某个位置
	 *
	 * @param location
	 */
	protected void moveToLocation(LatLng location) {
		if (location != null) {
			// clear removes every overlay, including earlier block markers, before blocks around
			// the new center are loaded.
			baiduMap.clear();
			AVGeoPoint latlng = new AVGeoPoint(location.latitude, location.longitude);
			// The chosen point is written to the default preferences before LocationManager is
			// started with this activity.
			WZZApp.getInstance().getDefaultPrefs().setLocation(latlng);
			LocationManager.getInstance().start(this.activity);
			// 定义地图状态
			MapStatus mMapStatus = new MapStatus.Builder().zoom(17).target(location).build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			// 改变地图状态
			baiduMap.setMapStatus(mMapStatusUpdate);

			locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
			// 定位初始化生成我的位置图标
			baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon));
			// 开启定位图层
			baiduMap.setMyLocationEnabled(true);
			// Loads blocks around the new point, as onCreate does for the initial center.
			loadNearbyBlock(LocationManager.getInstance().toAVGeoPoint(location));
		}
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the two
	 * values must differ.
	 */
	private static final int CHOOSE_CITY = 276;
	private static final int CHOOSE_BLOCK = 281;

	private void openCitySelect() {
		Intent i = new Intent(this, SelectCityActivity.class);
		this.startActivityForResult(i, CHOOSE_CITY);
	}

	private void openVillageSelect() {
		Intent i = new Intent(this, selectVillageActivity.class);
		// The block picker receives the current city label text under "cityName".
		i.putExtra("cityName", cityText.getText());
		this.startActivityForResult(i, CHOOSE_BLOCK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textBtn:
			this.submitBlock();
			break;
		case R.id.text_select_city:
			this.openCitySelect();
			// The block label is cleared as soon as the city picker opens, before any city is
			// returned, so it stays empty even if the picker is cancelled.
			blockText.setText("");
			break;
		case R.id.text_select_block:
			this.openVillageSelect();
			break;
		}
	}

}
