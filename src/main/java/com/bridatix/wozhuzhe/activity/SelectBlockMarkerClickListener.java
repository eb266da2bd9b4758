package com.bridatix.wozhuzhe.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.bridatix.wozhuzhe.avobject.Block;

class SelectBlockMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final SelectBlockActivity activity;

	SelectBlockMarkerClickListener(SelectBlockActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		boolean result = false;
		int index = marker.getExtraInfo().getInt("pos");
		// A pos at or beyond blocks.size() returns false, leaving the click unhandled; a valid one
		// selects that block and shows its popup.
		if (this.activity.blocks.size() > index) {
			this.activity.block = ((Block) this.activity.blocks.get(index));
			this.activity.blockText.setText(this.activity.block.getName());

			this.activity.showInfoWindow(this.activity.block);
			result = true;
		}
		return result;
	}
}
