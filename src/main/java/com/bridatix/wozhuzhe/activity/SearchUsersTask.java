/*
 * Searches users by alias, asking for at most 20, and puts the matches into AddFriendActivity's
 * result adapter without the current user.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.List;

class SearchUsersTask extends NetAsyncTask {
    final AddFriendActivity activity;
    List users = null;
    private final String keyword;

    SearchUsersTask(AddFriendActivity addFriendActivity, Context ctx, boolean showDialog, String keyword) {
        super(ctx, showDialog);
        this.activity = addFriendActivity;
        this.keyword = keyword;
    }

    @Override
    protected void doInBack() throws AVException {
        users = UserService.getInstance().searchUsersByAlias(keyword, 20);
        // List.remove uses equals, so the current user is dropped only if some element equals the
        // _User that getCurUser returns.
        if (users != null)
            users.remove(_User.getCurUser());
    }

    @Override
    protected void onPost(Exception exception) {
        if (exception != null) {
            if (exception instanceof AVException) {
                Utils.toast(R.string.pleaseCheckNetwork);
            } else {
                Utils.toast(exception.getMessage());
            }
        } else {
            // An empty result shows a not-found toast but still reaches replaceData, so earlier
            // results are replaced, and a null list is passed on as it is.
            if (users == null || users.size() == 0) {
                Utils.showToast(ctx, "未找到此用户！", Toast.LENGTH_SHORT,
                        false);
            }
            activity.resultAdapter.replaceData(users);
        }
    }

}
