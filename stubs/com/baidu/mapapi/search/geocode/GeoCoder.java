// Stand-in for Baidu's GeoCoder (geocoder stand-in): a reverse request is answered on the main looper, through the
// listener set by then, with the nearest city of the list in stubs/cities.txt (name,latitude,longitude lines, read as
// the classpath resource /cities.txt), or with RESULT_NOT_FOUND when no city lies within 300 km.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class GeoCoder {
    private static final double REACH_METRES = 300000;
    private static Map<String, LatLng> cities;
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        String nearest = null;
        double best = REACH_METRES;
        for (Map.Entry<String, LatLng> city : cities().entrySet()) {
            double distance = DistanceUtil.getDistance(option.location, city.getValue());
            if (distance <= best) {
                best = distance;
                nearest = city.getKey();
            }
        }
        if (nearest == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            // The address is the bare city name in this stub, where Baidu's gives a full formatted
            // street address.
            result.address = nearest;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = nearest + "市"; // the geocoder names cities as "深圳市"
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static synchronized Map<String, LatLng> cities() {
        if (cities == null) {
            cities = new LinkedHashMap<String, LatLng>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    GeoCoder.class.getResourceAsStream("/cities.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null;) {
                    String[] parts = line.split(",");
                    if (!line.startsWith("#") && parts.length == 3) {
                        cities.put(parts[0].trim(), new LatLng(Double.parseDouble(parts[1].trim()),
                                Double.parseDouble(parts[2].trim())));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cities.txt unreadable", e);
            }
        }
        return cities;
    }
}
