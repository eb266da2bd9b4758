/*
 * Reloads nearby blocks when the map stops moving far enough away. Only onMapStatusChangeFinish
 * acts, and only when the new target is more than 600 from the activity's stored center by
 * DistanceUtil. In that case it updates center, slides the search bar into view if it is hidden,
 * and runs loadNearbyBlock for the new target.
 */
package com.bridatix.wozhuzhe.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.service.LocationManager;

class SelectBlockMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
	final SelectBlockActivity activity;

	SelectBlockMapStatusListener(SelectBlockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		System.out.println("onMapStatusChangeFinish");
		if (DistanceUtil.getDistance(mapStatus.target, this.activity.center) > 600.0D) {
			// The next distance is measured from this new center. Pans of 400 each therefore
			// reload on every second pan: 400 is not past 600, but 800 is.
			this.activity.center = mapStatus.target;
			View bar = this.activity.findViewById(R.id.search_bar);
			if (bar.getVisibility() != View.VISIBLE) {
				// The bar slides down from one of its own heights
				// above its place, over 500 ms.
				Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
						Animation.RELATIVE_TO_SELF, 0.0F);
				animation.setDuration(500L);
				bar.startAnimation(animation);
				bar.setVisibility(View.VISIBLE);
			}
			activity
					.loadNearbyBlock(LocationManager.getInstance().toAVGeoPoint(
							mapStatus.target));
		}
	}
}
