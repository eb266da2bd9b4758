/*
 * Shows a Baidu map with a pin at the coordinates from the intent and centres on them. The
 * header's geo button is wired to LocationClickListener with this activity, and locate recentres
 * the map on LocationManager's current position. onResume and onPause pass the lifecycle on to the
 * MapView.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.view.HeaderLayout;

/**
 * 地图上显示位置：显示聊天中的位置（extra latitude、longitude），右上角按钮回到我的位置。
 */
public class LocationActivity extends WZZBaseActivity {
	private MapView mapView;
	private BaiduMap map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.location);
		headerLayout.showLeftBackButton();
		headerLayout.showRightImageButton(R.drawable.icon_geo, new LocationClickListener(this));
		mapView = (MapView) findViewById(R.id.bmapView);
		map = mapView.getMap();
		// Missing extras default to latitude 0 and longitude 0.
		LatLng point = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
		map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
		moveTo(point);
	}

	void locate() {
		moveTo(LocationManager.getInstance().getCurrentLatLng());
	}

	/**
	 * The whole map status is replaced and the zoom is reset to 17 on each call, so locate
	 * discards any zoom the user applied.
	 */
	private void moveTo(LatLng point) {
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(17).build()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must receive the activity's resume and pause to follow its lifecycle.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
}
