/*
 * Scrolls the person card's root scroll view to the top; it is posted to that view's queue, so it
 * runs after the grid has been filled.
 */
package com.bridatix.wozhuzhe.activity;

import android.widget.ScrollView;

class ScrollToTopRunnable implements Runnable {
    final PersonCardCallback callback;

    ScrollToTopRunnable(PersonCardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.rootView.fullScroll(ScrollView.FOCUS_UP);
    }
}
