/*
 * Records microphone audio while the button is held. A down touch starts an AMR narrowband
 * recording to savePath. An up or cancel touch stops it and hands the file path and the whole
 * seconds to the listener. A recording shorter than one second is deleted and a toast is shown
 * instead. The recorder field is the only state linking the two touches: null means no recording
 * is running.
 */
package com.bridatix.wozhuzhe.view;

import java.io.File;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.bridatix.wozhuzhe.R;

/**
 * 按住录音的按钮：按下开始用MediaRecorder录到savePath，松开结束并把文件和秒数交给监听器；
 * 不足1秒的录音丢弃。
 */
public class RecordButton extends Button {
	private RecordEventListener listener;
	private String savePath;
	private MediaRecorder recorder;
	private long startTime;

	public interface RecordEventListener {
		void onStartRecord();

		void onFinishedRecord(String audioPath, int secs);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.pressToRecord);
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setRecordEventListener(RecordEventListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishRecord();
			break;
		}
		// Every touch is consumed and the Button's own handling is never called, so the button
		// gets no normal click behaviour.
		return true;
	}

	private void startRecord() {
		// With no path set, record_tmp in the cache directory is used, and it is kept for every
		// later recording.
		if (savePath == null) {
			savePath = new File(getContext().getCacheDir(), "record_tmp").getPath();
		}
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(savePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed setup leaves recorder null, so the matching up touch finishes nothing and
			// the listener is never told.
			recorder = null;
			return;
		}
		startTime = System.currentTimeMillis();
		setText(R.string.voice_up_tips);
		if (listener != null) {
			listener.onStartRecord();
		}
	}

	private void finishRecord() {
		if (recorder == null) {
			return;
		}
		try {
			// stop throws when no valid audio was captured; the recorder is still released and the
			// normal finish path continues.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		setText(R.string.pressToRecord);
		// Seconds are truncated, not rounded. A hold of 1999 ms gives 1 and is reported. A hold of
		// 999 ms gives 0, and that file is deleted.
		int secs = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if (secs < 1) {
			Toast.makeText(getContext(), R.string.voice_short_tips, Toast.LENGTH_SHORT).show();
			new File(savePath).delete();
		} else if (listener != null) {
			listener.onFinishedRecord(savePath, secs);
		}
	}
}
