/*
 * Loads a list of users in the background for a ResultCallback. doInBack returns getUsersOrFetch,
 * whose list follows the id order and holds null where a user could not be found.
 */
package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.adapter.ResultCallback;
import com.bridatix.wozhuzhe.util.NetAsyncTaskCallBack;

import java.util.List;

class UsersLoadTask extends NetAsyncTaskCallBack {

    private final List userIds;
    final UserService service;

    UsersLoadTask(UserService service, ResultCallback callback, List userIds) {
        super(callback);
        this.service = service;
        this.userIds = userIds;
    }

    @Override
    protected Object doInBack() {
        return loadUsers();
    }

    protected List loadUsers() {
        return service.getUsersOrFetch(userIds);
    }

}
