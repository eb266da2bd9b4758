// Stand-in for Baidu's forward-geocoding result (geocoder stand-in); the stand-in GeoCoder only answers reverse requests.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    String address;

    public String getAddress() {
        return address;
    }
}
