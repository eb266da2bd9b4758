/*
 * Lets the user pan and pinch-zoom an image behind a fixed crop frame, then saves what the frame
 * shows. The frame, computed by frame and shared with the border overlay, is centred vertically
 * with a horizontal inset and a width-to-height ratio. fitToFrame sets the starting matrix
 * whenever a drawable or size arrives. Each gesture edits that same matrix and then calls
 * keepCovering to push it back so the frame is never uncovered. clip renders the view and crops
 * the frame rect to a JPEG.
 */
package com.bridatix.wozhuzhe.view;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片，图片始终盖满裁剪框（水平内边距加宽高比，垂直居中）；clip把框内部分存成文件。
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * The single matrix holds the image's whole transform: fitToFrame replaces it, and gestures
	 * only post-multiply onto it.
	 */
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private int horizontalPadding;
	private float ratio = 1;
	/**
	 * The last touch centroid and pointer count, used to turn move events into pan deltas.
	 */
	private float lastX, lastY;
	private int lastPointerCount;
	/**
	 * Set once the current drawable has been fitted. setImageDrawable and onSizeChanged clear it
	 * so that a new image or size is fitted again.
	 */
	private boolean fitted;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	/** 裁剪框在view中的位置 */
	static RectF frame(View view, int horizontalPadding, float ratio) {
		// Example: a 720x1280 view with padding 20 and ratio 2 gives w = 680, h = 340 and top =
		// (1280 - 340) / 2 = 470, so the frame is (20, 470, 700, 810).
		float w = view.getWidth() - 2 * horizontalPadding, h = w / ratio, top = (view.getHeight() - h) / 2;
		return new RectF(horizontalPadding, top, horizontalPadding + w, top + h);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	public void setWideToHeightRatio(float ratio) {
		this.ratio = ratio;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitted = false;
		fitToFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
		fitToFrame();
	}

	/** 图片缩放到刚好盖满裁剪框，并居中 */
	private void fitToFrame() {
		Drawable d = getDrawable();
		// Before layout the width is 0 and the frame can't be computed; onSizeChanged calls this
		// again once the size is known. Drawables without an intrinsic size are left alone.
		if (fitted || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF f = frame(this, horizontalPadding, ratio);
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// The larger ratio makes both sides cover the frame. A 400x800 image in a 680x680 frame
		// gets max(1.7, 0.85) = 1.7, becoming 680x1360 and overflowing vertically, and is then
		// centred on the frame.
		float s = Math.max(f.width() / dw, f.height() / dh);
		matrix.setScale(s, s);
		matrix.postTranslate(f.centerX() - dw * s / 2, f.centerY() - dh * s / 2);
		setImageMatrix(matrix);
		fitted = true;
	}

	/** 缩放或拖动后，保证图片仍然盖满裁剪框 */
	private void keepCovering() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF f = frame(this, horizontalPadding, ratio);
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// r is now the image's on-screen rect under the current matrix.
		matrix.mapRect(r);
		if (r.width() < f.width() || r.height() < f.height()) {
			float s = Math.max(f.width() / r.width(), f.height() / r.height());
			// Scaling about the frame centre grows the image back to full cover. r is remapped
			// because the offsets below need the new edges.
			matrix.postScale(s, s, f.centerX(), f.centerY());
			r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(r);
		}
		// Once the image is at least as large as the frame, only one edge per axis can leave a
		// gap. For example, r.left 50 with f.left 20 gives dx = -30, which closes it.
		float dx = r.left > f.left ? f.left - r.left : r.right < f.right ? f.right - r.right : 0;
		float dy = r.top > f.top ? f.top - r.top : r.bottom < f.bottom ? f.bottom - r.bottom : 0;
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Zooms around the fingers' focus point; keepCovering undoes any zoom-out below cover
		// size.
		matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		keepCovering();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, and the pan logic below then runs on the same
		// events.
		scaleDetector.onTouchEvent(event);
		int n = event.getPointerCount();
		float x = 0, y = 0;
		for (int i = 0; i < n; i++) {
			// Averages all pointer positions, so a two-finger pinch also pans by however far the
			// midpoint moves.
			x += event.getX(i) / n;
			y += event.getY(i) / n;
		}
		// Panning only when the pointer count matches the previous event avoids a jump when a
		// finger is added or lifted, because the centroid then shifts without any real movement.
		if (n == lastPointerCount && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(x - lastX, y - lastY);
			keepCovering();
		}
		lastX = x;
		lastY = y;
		lastPointerCount = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : n;
		// Consuming every event keeps move events coming for the whole gesture.
		return true;
	}

	/**
	 * 把裁剪框内的图像存为JPEG到destPath，质量逐步降低直到不超过maxSize KB；返回destPath，失败返回null。
	 */
	public String clip(String destPath, int maxSize) {
		// Renders the view as shown, matrix included, into a full-size bitmap so that the crop
		// matches the screen.
		Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(shown));
		RectF f = frame(this, horizontalPadding, ratio);
		// The float edges are truncated to ints; the frame must lie inside the view, or
		// createBitmap throws.
		Bitmap clipped = Bitmap.createBitmap(shown, (int) f.left, (int) f.top, (int) f.width(), (int) f.height());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		// Tries quality 100, 90, ... down to 10, stopping as soon as the JPEG is at most maxSize *
		// 1024 bytes; if even quality 10 is too big, that last attempt is written anyway. Example:
		// maxSize 200 allows 204800 bytes.
		do {
			out.reset();
			clipped.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() > maxSize * 1024 && quality > 0);
		try (FileOutputStream file = new FileOutputStream(destPath)) {
			out.writeTo(file);
			return destPath;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both bitmaps are recycled on success and on failure alike; the return value is
			// already decided when this runs.
			shown.recycle();
			clipped.recycle();
		}
	}

	/** 释放显示的图片 */
	public void bitmapRecycle() {
		Drawable d = getDrawable();
		// The view is detached from the drawable before its bitmap is recycled, so it never draws
		// a recycled bitmap. The null drawable also clears fitted through the override.
		setImageDrawable(null);
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			((BitmapDrawable) d).getBitmap().recycle();
		}
	}
}
