/*
 * Looks up a city by name through CityDao, which fetches and saves it, then turns its latitude and
 * longitude into a Baidu LatLng. onPost moves the SelectBlockActivity map to that point. doInBack
 * fills both city and latLng, but onPost reads only latLng, and only when no exception came back.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.baidu.mapapi.model.LatLng;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._City;
import com.bridatix.wozhuzhe.service.CityDao;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class CityLocateTask extends NetAsyncTask {

    final SelectBlockActivity activity;
    _City city;
    LatLng latLng;
    private final String cityName;

    CityLocateTask(SelectBlockActivity selectBlockActivity, Context ctx,
                   boolean showDialog, String cityName) {
        super(ctx, showDialog);
        this.activity = selectBlockActivity;
        this.cityName = cityName;
    }

    @Override
    protected void doInBack() throws AVException {
        try {
            city = CityDao.getInstance().fetchAndSaveCity(cityName);
            latLng = new LatLng(city.getLatitude(), city.getLongitude());
        } catch (AVException e) {
            e.printStackTrace();
            // Only AVException is caught, printed and rethrown here. Runtime failures from the
            // lookup pass through to onPost without being printed.
            throw e;
        }
    }

    @Override
    protected void onPost(Exception exception) {
        // While paused, both the error toast and the map move are skipped.
        if (!activity.paused) {
            if (exception != null) {
                if (exception instanceof AVException) {
                    Utils.showToast(ctx, R.string.pleaseCheckNetwork,
                            Toast.LENGTH_SHORT, false);
                } else {
                    Utils.showToast(ctx, exception.getMessage(),
                            Toast.LENGTH_SHORT, false);
                }
            } else {
                activity.moveToLocation(latLng);
            }
        }
    }
}
