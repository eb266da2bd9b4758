/*
 * Fetches the named city in the background through a DAO call that also saves it. It then centres
 * the mark screen's map on the city's latitude and longitude.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.baidu.mapapi.model.LatLng;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._City;
import com.bridatix.wozhuzhe.service.CityDao;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class MarkCityLoadTask extends NetAsyncTask {
    final MarkBlockActivity activity;
    private final String cityName;
    _City city;

    MarkCityLoadTask(MarkBlockActivity activity, Context cnx,
                     boolean cancelable, String cityName) {
        super(cnx, cancelable);
        this.activity = activity;
        this.cityName = cityName;
    }

    @Override
    protected void doInBack() throws AVException {
        city = CityDao.getInstance().fetchAndSaveCity(cityName);
        // If fetchAndSaveCity returns null, this line throws a NullPointerException, which onPost
        // reports with its message.
        System.out.println("_cityname=" + city.getName());
    }

    @Override
    protected void onPost(Exception e) {
        if (e != null) {
            if (e instanceof AVException) {
                Utils.toast(R.string.pleaseCheckNetwork);
            } else {
                Utils.toast(e.getMessage());
            }
        }
        // This check sits outside the error branch, so only a city that was actually fetched moves
        // the map.
        if (city != null) {
            LatLng latLng = new LatLng(city.getLatitude(), city.getLongitude());
            activity.showLocation(latLng);
        }
    }
}
