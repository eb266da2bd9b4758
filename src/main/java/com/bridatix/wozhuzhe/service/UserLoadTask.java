/*
 * Loads one user in the background for a ResultCallback. doInBack returns getUserOrFetch, which
 * tries the memory map, then the database, then the server, so the result can be null.
 */
package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.NetAsyncTaskCallBack;

class UserLoadTask extends NetAsyncTaskCallBack {

    private final String userId;
    final UserService service;

    UserLoadTask(UserService service, ResultCallback callback, String userId) {
        super(callback);
        this.service = service;
        this.userId = userId;
    }

    @Override
    protected Object doInBack() {
        return loadUser();
    }

    protected _User loadUser() {
        return service.getUserOrFetch(userId);
    }
}
