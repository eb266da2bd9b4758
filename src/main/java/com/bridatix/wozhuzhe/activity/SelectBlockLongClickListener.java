/*
 * On a long press on the map, moves the activity's newBlock to the pressed coordinates. It adds
 * that block's marker at index blocks.size(), one past the last loaded block. It then opens
 * MarkBlockActivity with the latitude and longitude as extras.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

class SelectBlockLongClickListener implements BaiduMap.OnMapLongClickListener {
	final SelectBlockActivity activity;

	SelectBlockLongClickListener(SelectBlockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapLongClick(LatLng latlng) {
		this.activity.newBlock.setLocation(latlng.latitude, latlng.longitude);
		this.activity.addBlockMarker(this.activity.blocks.size(), this.activity.newBlock);
		Intent intent = new Intent(this.activity, MarkBlockActivity.class);
		intent.putExtra("latitude", latlng.latitude);
		intent.putExtra("longitude", latlng.longitude);
		this.activity.startActivity(intent);
	}

}
