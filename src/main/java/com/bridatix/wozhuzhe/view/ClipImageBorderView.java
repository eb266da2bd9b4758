/*
 * Draws the cropping overlay. The frame rect comes from ClipZoomImageView.frame using this view's
 * padding and ratio; four dark rectangles cover everything outside it and a thin white outline
 * marks its edge.
 */
package com.bridatix.wozhuzhe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 裁剪框：框外半透明遮罩，框为白色边线；框的位置与ClipZoomImageView相同（水平内边距加宽高比）。
 */
public class ClipImageBorderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int horizontalPadding;
	private float ratio = 1;

	public ClipImageBorderView(Context context) {
		super(context);
	}

	/**
	 * Neither setter redraws the view, so set both before the first draw or call invalidate
	 * afterwards; use the same values as the ClipZoomImageView underneath.
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	public void setWideToHeightRatio(float ratio) {
		this.ratio = ratio;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF f = ClipZoomImageView.frame(this, horizontalPadding, ratio);
		int w = getWidth(), h = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xAA000000);
		// The top and bottom bands span the full width, while the left and right strips fill only
		// between f.top and f.bottom, so no area is darkened twice.
		canvas.drawRect(0, 0, w, f.top, paint);
		canvas.drawRect(0, f.bottom, w, h, paint);
		canvas.drawRect(0, f.top, f.left, f.bottom, paint);
		canvas.drawRect(f.right, f.top, w, f.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xFFFFFFFF);
		canvas.drawRect(f, paint);
	}
}
