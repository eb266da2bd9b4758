/*
 * Rewinds a finished MediaPlayer to position 0 so it can play again from the start. The stored
 * activity is not used.
 */
package com.bridatix.wozhuzhe.activity;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final CaptureActivity activity;

    PlaybackCompletionListener(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
}
