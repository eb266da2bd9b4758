// Stand-in for Baidu's MapStatusUpdate (map renderer stand-in): a change of centre and/or zoom for BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
