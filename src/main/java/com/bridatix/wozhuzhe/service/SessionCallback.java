package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.Session;

public interface SessionCallback {
    /**
     * Called with the updated Session and the watched peer id.
     */
    public void onSessionUpdate(Session session, String peerId);
}
