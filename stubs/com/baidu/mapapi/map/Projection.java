// Stand-in for Baidu's Projection (map renderer stand-in): Web-Mercator with 256-pixel tiles at 2^zoom scale,
// the map's centre at the middle of the MapView; points and pixels convert both ways.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng position) {
        double scale = scale();
        double[] centre = world(map.status.target, scale), point = world(position, scale);
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + point[0] - centre[0]),
                (int) Math.round(map.view.getHeight() / 2.0 + point[1] - centre[1]));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        double scale = scale();
        double[] centre = world(map.status.target, scale);
        double worldX = centre[0] + x - map.view.getWidth() / 2.0, worldY = centre[1] + y - map.view.getHeight() / 2.0;
        double longitude = ((worldX / scale * 360 - 180) % 360 + 540) % 360 - 180;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / scale)))), longitude);
    }

    private double scale() {
        return 256 * Math.pow(2, map.status.zoom);
    }

    private static double[] world(LatLng position, double scale) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
        return new double[] { (position.longitude + 180) / 360 * scale,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale };
    }
}
