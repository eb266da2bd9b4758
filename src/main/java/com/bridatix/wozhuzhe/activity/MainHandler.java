/*
 * A Handler bound to WZZMainActivity that turns a posted message code into a ChatService call. The
 * activity reference is stored, but handleMessage never reads it: the work depends only on
 * msg.what.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Handler;
import android.os.Message;

import com.bridatix.wozhuzhe.service.ChatService;
import com.bridatix.wozhuzhe.util.C;

/**
 * Only C.MSG_SEND_FIRST_MSG is handled: it calls watchFirstLogin. All other codes are ignored.
 */
class MainHandler extends Handler {

    final WZZMainActivity activity;

    MainHandler(WZZMainActivity wzzMainActivity) {
        this.activity = wzzMainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case C.MSG_SEND_FIRST_MSG:
                ChatService.getInstance().watchFirstLogin();
                break;
            default:
                break;
        }
    }
}
