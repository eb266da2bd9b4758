/*
 * Receives the map service's geocoding callbacks for the mark screen. When a reverse-geocode
 * result has address detail, its city and the typed block name are passed to saveBlock, which
 * continues the save. Forward-geocode results are only logged.
 */
package com.bridatix.wozhuzhe.activity;

import android.util.Log;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bridatix.wozhuzhe.util.Utils;

class MarkGeoCodeListener implements OnGetGeoCoderResultListener {
    final MarkBlockActivity activity;

    MarkGeoCodeListener(MarkBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The address is logged before the detail check, so result itself must be non-null here.
        Log.i("===", "onGetReverseGeoCodeResult:" + result.getAddress());
        ReverseGeoCodeResult.AddressComponent addrDetail = result.getAddressDetail();
        // No address (a failed or empty geocode): nothing is saved and the button works again.
        if (addrDetail == null) {
            Utils.toast("更新用户资料失败!");
            activity.rightButton.setEnabled(true);
            return;
        }
        // The block name comes from the activity, not from the geocode result.
        activity.saveBlock(addrDetail.city, activity.blockName);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        Log.i("===", "onGetGeoCodeResult:" + result.getAddress());
    }
}
