/*
 * Builds a new block at the marked point, with its city and its pinyin search keys. The block
 * service swaps it in for the current user's block, and the result is saved as the user's block.
 * On success it toasts, opens the main screen and closes this one; on failure it toasts and
 * re-enables the save button.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.City;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.BlockService;
import com.bridatix.wozhuzhe.service.CityDao;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class MarkBlockSaveTask extends NetAsyncTask {
    final MarkBlockActivity activity;
    City city;
    private final String cityName;

    MarkBlockSaveTask(MarkBlockActivity activity, Context ctx,
                      boolean cancelable, String cityName) {
        super(ctx, cancelable);
        this.activity = activity;
        this.cityName = cityName;
    }

    @Override
    protected void doInBack() throws AVException {
        // Drops the last character of the city name before lookup, so a six-character name is
        // searched by its first five. An empty name throws StringIndexOutOfBoundsException.
        city = CityDao.getInstance().findCityByName(
                cityName.substring(0, cityName.length() - 1));
        Block block = new Block();
        block.setLocation(activity.location.latitude, activity.location.longitude);
        block.setName(activity.blockName);
        block.put("city", city);
        block.put("pinyin", Utils.getPinYin(activity.blockName));
        block.put("shortpinyin", Utils.getShortPinYin(activity.blockName));
        // firstchar is the first character of the full pinyin, stored as a Character; an empty
        // pinyin would throw here.
        block.put("firstchar", Utils.getPinYin(activity.blockName).charAt(0));
        block.setUserCount(0);
        block.setTopicCount(0);
        Block zoneResult = BlockService.getInstance().changeBlock(
                _User.getCurUser().getBlock(), block);
        UserService.getInstance().updateBlock(zoneResult);
    }

    @Override
    protected void onPost(Exception e) {
        if (e != null) {
            Utils.toast("更新用户资料失败!");
            activity.rightButton.setEnabled(true);
        } else {
            Utils.showToast(ctx, "标记完成！", Toast.LENGTH_SHORT, true);
            activity.intent = new Intent(activity, WZZMainActivity.class);
            activity.startActivity(activity.intent);
            activity.finish();
        }
    }
}
