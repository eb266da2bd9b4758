// Stand-in for Baidu's Marker (map renderer stand-in): an icon drawn with its bottom centre on a point of the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final BaiduMap map;
    /**
     * Position and icon are fixed in this stub, unlike Baidu's Marker, whose setPosition and
     * setIcon move it or swap its icon.
     */
    final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;
    private String title;
    private Bundle extraInfo;

    Marker(BaiduMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void remove() {
        map.markers.remove(this);
        map.view.refresh();
    }
}
