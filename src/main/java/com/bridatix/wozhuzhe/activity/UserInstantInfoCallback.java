/*
 * Handles the result of a UserInstantInformation query for WZZMainActivity. The first result is
 * converted to its entity form and saved to the app database. If its follow count is positive, the
 * participative badge is turned on.
 */
package com.bridatix.wozhuzhe.activity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FindCallback;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.UserInstantInformation;
import com.bridatix.wozhuzhe.entity._UserInstantInformation;

import java.util.List;

class UserInstantInfoCallback extends FindCallback<UserInstantInformation> {

    final WZZMainActivity activity;

    UserInstantInfoCallback(WZZMainActivity wzzMainActivity) {
        this.activity = wzzMainActivity;
    }

    @Override
    public void done(List<UserInstantInformation> userInstantInfos, AVException e) {
        // The AVException is never read. A null or empty list is skipped, and from a longer list
        // only the first element is used.
        if (userInstantInfos != null && userInstantInfos.size() > 0) {
            _UserInstantInformation instantInfo = userInstantInfos.get(0).toEntity();
            WZZApp.getInstance().getDatabase().save(instantInfo);
            if (instantInfo.getFollowCount() > 0) {
                // The badge is only ever turned on here, never off, so a count of 0 leaves it as
                // it was.
                activity.setParticipativeBadgeVisible(true);
            }
        }
    }
}
