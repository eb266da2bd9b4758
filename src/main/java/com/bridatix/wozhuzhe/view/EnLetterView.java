/*
 * Vertical A-Z index bar. onDraw spaces the 26 letters evenly over the height and highlights the
 * chosen one. onTouchEvent maps the finger's y to a letter and updates the optional overlay
 * TextView and the listener only when the letter changes. Lifting or cancelling the touch clears
 * the choice and hides the overlay.
 */
package com.bridatix.wozhuzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧A-Z字母索引条：手指划过字母时通知监听器，并在浮层TextView里显示当前字母。
 */
public class EnLetterView extends View {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the highlighted letter, or -1 when no finger is on the bar.
	 */
	private int choose = -1;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public EnLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length();
		// Text size is the smaller of 80% of a row and 14 dp. A 520 px bar, for example, has 20 px
		// rows, so the size is at most 16 px. The baseline sits 80% of the way down each row.
		paint.setTextSize(Math.min(h * 0.8f, getResources().getDisplayMetrics().density * 14));
		for (int i = 0; i < LETTERS.length(); i++) {
			String letter = LETTERS.substring(i, i + 1);
			paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
			canvas.drawText(letter, (getWidth() - paint.measureText(letter)) / 2, h * i + h * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else {
			// Scales y to 0-25 and clamps it, so touches above or below the bar pick A or Z. For
			// example, y = 250 on a 520 px bar gives 12, the letter M.
			int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / getHeight() * LETTERS.length())));
			// Repeated moves within the same letter don't call the listener again.
			if (index != choose) {
				choose = index;
				String letter = LETTERS.substring(index, index + 1);
				if (textView != null) {
					textView.setText(letter);
					textView.setVisibility(View.VISIBLE);
				}
				if (listener != null) {
					listener.onTouchingLetterChanged(letter);
				}
			}
		}
		// Redraws after every event so the highlight follows choose.
		invalidate();
		// Returning true keeps move events coming after the down.
		return true;
	}
}
