/*
 * Passes the full current text of a search field to SelectCityActivity.filterCities on every text
 * change, so the city list is filtered again on each edit.
 */
package com.bridatix.wozhuzhe.activity;

import com.bridatix.wozhuzhe.util.SimpleTextWatcher;

class CitySearchWatcher extends SimpleTextWatcher {

    final SelectCityActivity activity;

    CitySearchWatcher(SelectCityActivity selectCityActivity) {
        this.activity = selectCityActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.filterCities(s.toString());
    }
}
