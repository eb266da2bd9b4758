/*
 * Swaps the fragment's bubble image at random on each auto-refresh tick, reading and advancing the
 * tick counter that the fragment owns.
 */
package com.bridatix.wozhuzhe.fragment;

import android.app.Activity;

import java.util.Random;

class BubbleRefreshTask extends ParticipativeTabFragment.AutoRefreshTask {

    final ParticipativeTabFragment participative;

    BubbleRefreshTask(ParticipativeTabFragment participative, Activity activity) {
        super(activity);
        this.participative = participative;
    }

    @Override
    protected void onTick() {
        Random random = new Random(System.currentTimeMillis());
        int imageId = participative.bubbleImages[random.nextInt(participative.bubbleImages.length)];
        participative.bubbleImage.setImageResource(imageId);
        // Only ticks 0, 1 and 2 set text, in that order; the counter keeps rising, so later ticks
        // change just the image.
        if (participative.bubbleIndex < 3) {
            participative.bubbleText.setText(participative.bubbleTexts[participative.bubbleIndex % 3]);
            participative.bubbleText.setAnimation(participative.createFadeInAnimation());
        }
        participative.bubbleIndex++;
    }
}
