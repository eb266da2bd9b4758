/*
 * Runnable that resets the follow count through InstantInfoService on its own thread, printing any
 * AVException instead of passing it on.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;

class ResetFollowCountTask implements Runnable {
    final InstantInfoService owner;

    ResetFollowCountTask(InstantInfoService instantInfoService) {
        owner = instantInfoService;
    }

    @Override
    public void run() {
        try {
            owner.resetFollowCount();
        } catch (AVException e) {
            e.printStackTrace();
        }
    }
}
