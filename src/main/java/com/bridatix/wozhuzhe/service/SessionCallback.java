package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Session;

public interface SessionCallback {
    /**
     * Called with the updated Session and an id string.
     */
    public void onSessionUpdate(Session session, String id);
}
