// Stands in for the AVOS Cloud SDK: a latitude/longitude point with great-circle distances.
package com.avos.avoscloud;

public class AVGeoPoint {
    static final double EARTH_RADIUS_KM = 6371.0;
    private double latitude, longitude;

    public AVGeoPoint() {
    }

    public AVGeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    public double distanceInRadiansTo(AVGeoPoint p) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(p.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(p.longitude - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public double distanceInKilometersTo(AVGeoPoint p) { return distanceInRadiansTo(p) * EARTH_RADIUS_KM; }
    public double distanceInMilesTo(AVGeoPoint p) { return distanceInKilometersTo(p) / 1.609344; }

    @Override
    public String toString() {
        return "AVGeoPoint[" + latitude + "," + longitude + "]";
    }
}
