/*
 * Brings friend and user data up to date for WZZMainActivity. The steps run in a fixed order.
 * First, while the friends-downloaded flag is unset, it downloads all friends and fetches one
 * fixed user. Next, if the friend list is not loaded yet, it loads it into the cache. Then it
 * always refreshes the current user and starts a background friend sync.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class MainSyncTask extends NetAsyncTask {
    final WZZMainActivity activity;

    MainSyncTask(WZZMainActivity wzzMainActivity, Context ctx) {
        super(ctx);
        this.activity = wzzMainActivity;
    }

    @Override
    protected void doInBack() throws AVException {
        if (!WZZApp.getInstance().getUserPrefs().isFriendDownloaded()) {
            FriendService.getInstance().downloadAllFriends(null);
            UserService.getInstance().getUserOrFetch(C.JJ_ID);
        }
        if (!FriendService.getInstance().friendListLoaded) {
            FriendService.getInstance().loadFriendsIntoCache();
        }
        UserService.getInstance().refreshCurrentUser();
        FriendService.getInstance().syncFriendsInBackground();
    }

    @Override
    protected void onPost(Exception exception) {
        // Every kind of failure shows the same check-network toast, and success shows nothing.
        if (exception != null) {
            Utils.toast(R.string.pleaseCheckNetwork);
        }
    }
}
