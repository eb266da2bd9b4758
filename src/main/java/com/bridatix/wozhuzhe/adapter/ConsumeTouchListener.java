/*
 * Consumes every touch by returning true. FriendListAdapter sets it on letter header rows so they
 * do not react to taps.
 */
package com.bridatix.wozhuzhe.adapter;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final FriendListAdapter adapter;

    ConsumeTouchListener(FriendListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
