/*
 * Runs one user fetch on a plain background thread and discards the result, which reaches only the
 * service's cache and database.
 */
package com.bridatix.wozhuzhe.service;

/**
 *
 * 用户信息获取任务
 */
class UserFetchRunnable implements Runnable {

    private final String userId;
    final UserService service;

    UserFetchRunnable(UserService service, String userId){
        this.service = service;
        this.userId  = userId;
    }

    @Override
    public void run() {
        service.fetchUserFromServer(userId);
    }

}
