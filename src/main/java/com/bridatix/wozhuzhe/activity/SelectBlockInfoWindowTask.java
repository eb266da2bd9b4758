/*
 * Shows a popup with a block's name just above its map position. doInBack converts the block's
 * "location" geo point to a LatLng and projects it to screen pixels. It then moves the point up 47
 * pixels, converts it back and stores the result in position. onPost builds a TextView that fades
 * in and shows it as a map InfoWindow at that point.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.graphics.Point;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.service.LocationManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import org.xsl781.util.DisplayUtils;

class SelectBlockInfoWindowTask extends NetAsyncTask {
	final SelectBlockActivity activity;
	private final Block block;
	/**
	 * Stays null if doInBack fails before assigning it; onPost checks it together with the
	 * exception.
	 */
	LatLng position;

	SelectBlockInfoWindowTask(SelectBlockActivity activity, Context context,
			Block block) {
		super(context);
		this.activity = activity;
		this.block = block;
	}

	@Override
	protected void doInBack() {
		LatLng blockPos = LocationManager.getInstance().toLatLng(
				this.block.getAVGeoPoint("location"));
		Point point = this.activity.baiduMap.getProjection().toScreenLocation(
				blockPos);
		// Screen y grows downward, so subtracting moves the anchor up. For example, a block at
		// pixel (200, 400) gets its window anchored at (200, 353).
		point.y -= 47;
		this.position = this.activity.baiduMap.getProjection()
				.fromScreenLocation(point);
	}

	@Override
	protected void onPost(Exception exception) {
		if ((exception == null) && (this.position != null)) {
			TextView blockText = new TextView(
					this.activity.getApplicationContext());
			blockText.setBackgroundResource(R.drawable.popup);
			blockText.setPadding(30, 20, 30, 50);
			blockText.setText(this.block.getName());
			blockText.setTextSize(DisplayUtils.sp2px(ctx, 6.0F));
			InfoWindow iw = new InfoWindow(blockText, this.position, 0);
			// Alpha runs from 0.1 to 1.0 over 500 ms, so the popup fades in almost from invisible.
			AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
			blockText.setAnimation(animation);
			animation.setDuration(500L);
			blockText.startAnimation(animation);
			this.activity.baiduMap.showInfoWindow(iw);
		}
	}
}
