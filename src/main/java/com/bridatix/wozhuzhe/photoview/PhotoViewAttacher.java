/*
 * Every touch goes through onTouch, which feeds two detectors. The platform GestureDetector
 * reports taps and double-taps, and scaleDragDetector calls back onDrag, onScale and onFling. Each
 * handler changes only suppMatrix and then calls apply, which shifts suppMatrix back into bounds
 * and gives the view base times supp. A fling is a FlingRunnable that is posted again every frame,
 * and currentFling marks the live one.
 */
package com.bridatix.wozhuzhe.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bridatix.wozhuzhe.photoview.gesture.GestureDetectorFactory;
import com.bridatix.wozhuzhe.photoview.gesture.GestureHandler;
import com.bridatix.wozhuzhe.photoview.gesture.OnGestureListener;
import com.bridatix.wozhuzhe.photoview.logging.LoggerHolder;
import com.bridatix.wozhuzhe.photoview.scroller.ScrollerBase;

/**
 * Makes an ImageView zoomable: pinch and double-tap zoom, drag, fling and a tap listener. The image
 * is fitted into the view by a base matrix; the user's zoom and pan live in a second matrix that
 * is kept so the image never leaves a gap at an edge (and stays centred while smaller than the
 * view). A new drawable or view size (seen at layout or at the next touch) resets the zoom.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		GestureDetector.OnDoubleTapListener, ViewTreeObserver.OnGlobalLayoutListener {

	public interface PhotoViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final String LOG_TAG = "PhotoViewAttacher";
	/**
	 * These are scales of suppMatrix alone, so 1 means the fitted size and 3 means three times it.
	 */
	private static final float MIN_SCALE = 1f, MID_SCALE = 1.75f, MAX_SCALE = 3f;

	private final ImageView imageView;
	/**
	 * baseMatrix fits the drawable into the view and suppMatrix holds the user's zoom and pan.
	 * drawMatrix is scratch space, rebuilt from the two on every drawMatrix call.
	 */
	private final Matrix baseMatrix = new Matrix(), suppMatrix = new Matrix(), drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private final GestureHandler scaleDragDetector;
	private final GestureDetector gestureDetector;
	private PhotoViewTapListener tapListener;
	/**
	 * This is the fling in progress. run checks this field against itself, so setting it to
	 * another runnable or to null ends the old fling.
	 */
	private FlingRunnable currentFling;
	private Drawable shownDrawable;
	private int shownWidth, shownHeight;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		scaleDragDetector = GestureDetectorFactory.create(imageView.getContext(), this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener());
		gestureDetector.setOnDoubleTapListener(this);
		// At construction the view may not be measured yet; the base matrix then stays identity
		// until a layout with a real size calls update.
		update();
	}

	/**
	 * Sets the listener told of a single tap on the view.
	 */
	public void setOnViewTapListener(PhotoViewTapListener listener) {
		tapListener = listener;
	}

	@Override
	public void onGlobalLayout() {
		updateIfChanged();
	}

	private void updateIfChanged() {
		if (imageView.getDrawable() != shownDrawable || imageView.getWidth() != shownWidth
				|| imageView.getHeight() != shownHeight)
			update();
	}

	private void update() {
		Drawable d = shownDrawable = imageView.getDrawable();
		shownWidth = imageView.getWidth();
		shownHeight = imageView.getHeight();
		// Both matrices are reset, so any zoom or pan is dropped whenever the drawable or the size
		// changes.
		baseMatrix.reset();
		suppMatrix.reset();
		// Example: a 1000x500 image in a 400x400 content box is scaled by 0.4 to 400x200 and moved
		// down by 100.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth() > 0 && viewHeight() > 0)
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
		apply();
	}

	private int viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	private Matrix drawMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after baseMatrix, so the user's zoom and pan work in view
		// coordinates and gesture focus points can be used as they are.
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF displayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null)
			return null;
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/**
	 * Keeps the image in bounds, then shows it.
	 */
	private void apply() {
		RectF r = displayRect();
		if (r != null)
			suppMatrix.postTranslate(shift(r.left, r.right, viewWidth()), shift(r.top, r.bottom, viewHeight()));
		imageView.setImageMatrix(drawMatrix());
	}

	/**
	 * How far to move the span [start, end] so that it is centred when it fits in size, and
	 * leaves no gap at either edge when it does not.
	 */
	private static float shift(float start, float end, int size) {
		// Example with size 400: the span [50, 250] fits and moves by 50 to [100, 300]. The span
		// [-300, 300] is too wide and moves by 100, so its right edge meets 400.
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	private void setScale(float scale, float focusX, float focusY) {
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		apply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// With no drawable, returning false leaves the touch to other handlers.
		if (imageView.getDrawable() == null)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			updateIfChanged();
			if (currentFling != null) {
				currentFling.scroller.forceFinished(true);
				currentFling = null;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pinch that ended below the fitted size springs back to it.
			if (getScale() < MIN_SCALE)
				setScale(MIN_SCALE, viewWidth() / 2f, viewHeight() / 2f);
			break;
		}
		gestureDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (scaleDragDetector.isScaling())
			return;
		suppMatrix.postTranslate(dx, dy);
		apply();
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Growth stops once the scale reaches MAX_SCALE, though one step may overshoot it.
		// Shrinking is always allowed, and a result below MIN_SCALE is undone on release.
		if (getScale() < MAX_SCALE || scaleFactor < 1f) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			apply();
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		LoggerHolder.getLogger().debug(LOG_TAG, "onFling vX: " + velocityX + " vY: " + velocityY);
		currentFling = new FlingRunnable();
		currentFling.start((int) velocityX, (int) velocityY);
		imageView.post(currentFling);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (tapListener != null)
			tapListener.onViewTap(imageView, e.getX(), e.getY());
		return true;
	}

	/**
	 * Steps fitted → middle → largest → fitted, around the tapped point.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The 1.01 nudge makes a scale just under a step count as that step. Example: 1.749
		// becomes about 1.766, so the tap goes on to MAX_SCALE.
		float scale = getScale() * 1.01f;
		setScale(scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE, e.getX(), e.getY());
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Runs a fling: the scroller moves the scroll offset (minus the image's left/top) within the
	 * part of the image that lies outside the view; each frame pans by the offset's change.
	 */
	private class FlingRunnable implements Runnable {
		final ScrollerBase scroller = ScrollerBase.getScroller(imageView.getContext());
		int currentX, currentY;

		void start(int velocityX, int velocityY) {
			RectF r = displayRect();
			if (r == null)
				return;
			currentX = Math.round(-r.left);
			currentY = Math.round(-r.top);
			// Example: an image 1000 wide with its left edge at -200 in a 400-wide view gives
			// currentX 200 and a range of 0 to 600. On an axis where the image fits, min and max
			// both equal the current offset, so that axis does not move.
			int maxX = r.width() > viewWidth() ? Math.round(r.width() - viewWidth()) : currentX;
			int maxY = r.height() > viewHeight() ? Math.round(r.height() - viewHeight()) : currentY;
			scroller.fling(currentX, currentY, velocityX, velocityY, Math.min(0, maxX), maxX,
					Math.min(0, maxY), maxY, 0, 0);
		}

		@Override
		public void run() {
			if (currentFling != this || scroller.isFinished() || !scroller.computeScrollOffset())
				return;
			int x = scroller.getCurrX(), y = scroller.getCurrY();
			// The offset grows as the image moves left, so the pan is the negative of the offset's
			// change.
			suppMatrix.postTranslate(currentX - x, currentY - y);
			apply();
			currentX = x;
			currentY = y;
			imageView.postOnAnimation(this);
		}
	}
}
