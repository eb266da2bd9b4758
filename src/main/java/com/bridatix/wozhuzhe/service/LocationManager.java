/*
 * Singleton around the Baidu LocationClient. start creates the client, registers the inner
 * listener and begins locating. The listener keeps the first valid fix with its city, province and
 * address, saves the point to the app preferences, and stops the client. getLocation falls back to
 * the saved point, and getCurrentLatLng falls back further to fixed coordinates, so callers get a
 * position before any fix arrives. start must run before startLocating does anything.
 */
package com.bridatix.wozhuzhe.service;

import android.content.Context;

import com.avos.avoscloud.AVGeoPoint;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.util.Utils;

/**
 * 使用定位服务，确保 AndroidManifest.xml 中的配置无误
 */
public class LocationManager {

	/**
	 * Becomes true after the first successful fix. Nothing resets it.
	 */
	public static boolean located = false;
	private static LocationManager instance = null;
	private LocationClient locationClient = null;
	private LocationListener locationListener = null;
	private AVGeoPoint currentLocation = null;
	private int locateAttempts = 0;
	private String province = "";
	/**
	 * Preset city that getCity returns until a fix replaces it.
	 */
	private String city = "深圳";
	private String address = "";

	private LocationManager() {
		super();
	}

	public static synchronized LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager();
		}
		return instance;
	}

	/**
	 * Each call builds a new client and listener, with GPS on, bd09ll coordinates, address lookup
	 * on and a request interval of 1100 ms.
	 */
	public void start(Context ctx) {
		this.locationClient = new LocationClient(ctx);
		this.locationListener = new LocationListener();
		this.locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1100);
		option.setIsNeedAddress(true);

		this.locationClient.setLocOption(option);

		startLocating();
	}

	/**
	 * Does nothing until start has created the client; after the listener has stopped the client,
	 * it can be called to locate again.
	 */
	public void startLocating() {
		if (this.locationClient != null) {
			this.locationClient.start();
		}
	}

	public String getCity() {
		return this.city;
	}

	public String getAddress() {
		return this.address;
	}

	/**
	 * The in-memory fix comes first, otherwise the point last saved in preferences.
	 */
	public AVGeoPoint getLocation() {
		if (this.currentLocation == null) {
			return WZZApp.getInstance().getDefaultPrefs().getLocation();
		} else {
			return this.currentLocation;
		}
	}

	public LatLng getCurrentLatLng() {
		AVGeoPoint local = getLocation();
		if (local != null) {
			return toLatLng(local);
		} else {
			// Fixed fallback coordinates, used when neither a fix nor a saved point exists.
			return new LatLng(22.553377, 114.070723);
		}
	}

	public AVGeoPoint toAVGeoPoint(LatLng latLng) {
		return new AVGeoPoint(latLng.latitude, latLng.longitude);
	}

	public LatLng toLatLng(AVGeoPoint geoPoint) {
		return new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
	}

	public Double distance(LatLng start, LatLng end) {
		return DistanceUtil.getDistance(start, end);
	}

	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bln) {
			// A null result, or a latitude or longitude below 0.000001, counts as a failure: the
			// user gets a toast and the client is stopped.
			if (bln == null || bln.getLatitude() < 0.000001D
					|| bln.getLongitude() < 0.000001D) {
				Utils.toast("定位失败，请开启定位功能！");
				LocationManager.this.locationClient.stop();
			} else {
				LatLng ll = new LatLng(bln.getLatitude(), bln.getLongitude());
				LocationManager.this.currentLocation = new AVGeoPoint(
						ll.latitude, ll.longitude);
				// Saving the fix to prefs lets getLocation return it after a restart.
				WZZApp.getInstance().getDefaultPrefs()
						.setLocation(LocationManager.this.currentLocation);
				LocationManager.this.city = bln.getCity();
				LocationManager.this.province = bln.getProvince();
				LocationManager.this.address = bln.getAddrStr();
				LocationManager.located = true;
				// Stopping after one fix means each start or startLocating call yields at most one
				// update.
				LocationManager.this.locationClient.stop();
			}
		}
	}

}
