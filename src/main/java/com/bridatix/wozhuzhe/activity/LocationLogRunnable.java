package com.bridatix.wozhuzhe.activity;

import android.widget.ImageView;

/**
 * Copies the point of the pin (the view's bottom centre, in the coordinates of the map it sits
 * on) into activity.screenPos.
 */
class LocationLogRunnable implements Runnable {
    private final ImageView imageView;
    final MarkBlockActivity activity;

    LocationLogRunnable(MarkBlockActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // Writes x into index 0 and y into index 1, so screenPos needs at least two slots.
        activity.screenPos[0] = imageView.getLeft() + imageView.getWidth() / 2;
        activity.screenPos[1] = imageView.getBottom();
        System.out.println("location[0]=" + activity.screenPos[0]);
        System.out.println("location[1]=" + activity.screenPos[1]);
    }
}
