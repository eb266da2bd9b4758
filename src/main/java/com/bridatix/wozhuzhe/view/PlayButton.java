/*
 * Voice-message play button whose static player and playing fields are shared by every instance,
 * so starting one button stops any other. A click stops whatever is playing, then starts this
 * button's file unless this button was the one playing. Completion and errors go through the same
 * stop, which releases the player and restores the idle icon.
 */
package com.bridatix.wozhuzhe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bridatix.wozhuzhe.R;

/**
 * 语音消息的播放按钮：点击播放setPath给的音频文件，再点或点别的语音时停止；同一时间只播一条。
 * 属性left为真表示左侧（收到的）气泡。
 */
public class PlayButton extends ImageView implements View.OnClickListener, MediaPlayer.OnCompletionListener {
	private static MediaPlayer player;
	private static PlayButton playing;
	private final boolean left;
	private String path;

	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayBtn);
		// Defaults to the left (received) style when the attribute is missing.
		left = a.getBoolean(R.styleable.PlayBtn_left, true);
		a.recycle();
		showPlaying(false);
		setOnClickListener(this);
	}

	public void setPath(String path) {
		this.path = path;
	}

	private void showPlaying(boolean on) {
		setImageResource(on ? R.drawable.chatto_voice_playing : left ? R.drawable.voice_left : R.drawable.voice_right);
	}

	@Override
	public void onClick(View v) {
		// Recorded before stop clears playing, so a second click on the playing button only stops
		// it.
		boolean wasPlaying = playing == this;
		stop();
		if (wasPlaying || path == null) {
			return;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(this);
			// prepare blocks until the source is ready, which suits local files.
			player.prepare();
			player.start();
			playing = this;
			showPlaying(true);
		} catch (Exception e) {
			e.printStackTrace();
			// Releases the half-set-up player; playing is still null here, so no icon changes.
			stop();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	private static void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (playing != null) {
			playing.showPlaying(false);
			playing = null;
		}
	}
}
