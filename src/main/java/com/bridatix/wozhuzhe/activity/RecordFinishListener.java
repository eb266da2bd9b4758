/*
 * When a recording finishes, sends it as an audio message on the ChatActivity's current topicId,
 * then resets the record state. Starting a recording triggers no action here.
 */
package com.bridatix.wozhuzhe.activity;

import com.bridatix.wozhuzhe.view.RecordButton;

class RecordFinishListener implements RecordButton.RecordEventListener {

    final ChatActivity activity;

    RecordFinishListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void onStartRecord() {
    }

    @Override
    public void onFinishedRecord(String audioPath, int secs) {
        String topicId = activity.topicId;
        activity.sendAudioMsg(audioPath, topicId);
        activity.resetRecordState();
    }
}
