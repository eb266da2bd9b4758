/*
 * Gets a user by id, from the cache or by fetching, and opens PersonCardActivity with that user
 * passed as a serializable extra under the key "user".
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class OpenUserCardTask extends NetAsyncTask {

    final AddFriendActivity activity;
    _User user = null;
    private final String userId;

    OpenUserCardTask(AddFriendActivity activity, Context ctx,
                     boolean showDialog, String userId) {
        super(ctx, showDialog);
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    protected void doInBack() {
        user = UserService.getInstance().getUserOrFetch(userId);
    }

    @Override
    protected void onPost(Exception exception) {
        // The exception is never checked. Only a non-null user decides whether the card opens, so
        // a lookup that leaves user null does nothing visible.
        if (null != user) {
            Intent intent = new Intent(ctx, PersonCardActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            intent.putExtras(bundle);
            ctx.startActivity(intent);
        }
    }
}
