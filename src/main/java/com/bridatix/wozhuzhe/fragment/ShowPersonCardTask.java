/*
 * Looks up a user by id in the background and, once found, opens the person card with that user
 * passed as the serializable extra "user".
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridatix.wozhuzhe.activity.PersonCardActivity;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class ShowPersonCardTask extends NetAsyncTask {
    final MineFragment mineFragment;
    private final String userId;
    _User user = null;

    /**
     * In the shown caller userId is the raw text from a QR scan, passed unchecked.
     */
    ShowPersonCardTask(MineFragment mineFragment, Context ctx, boolean cancelable, String userId) {
        super(ctx, cancelable);
        this.mineFragment = mineFragment;
        this.userId = userId;
    }

    @Override
    protected void doInBack() {
        user = UserService.getInstance().getUserOrFetch(userId);
    }

    @Override
    protected void onPost(Exception e) {
        // The exception is not checked; a null user, for any reason, just means nothing opens.
        if (user != null) {
            Intent intent = new Intent(ctx, PersonCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            intent.putExtras(bundle);
            ctx.startActivity(intent);
        }

    }

}
