/*
 * Full-screen image viewer that uses a GestureDetector instead of a zoom view. The "path", "url"
 * and "originUrl" extras go to PhotoUtil.displayImageByUri, which shows the image and returns the
 * File used for saving. Every touch on the activity goes to the detector: scrolls pan the
 * ImageView's content, and double taps go to PopuImageGestureListener. The download button copies
 * that File into the cache directory with a ".png" suffix.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.util.FileUtils;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.Utils;

import java.io.File;

/**
 * 暂时弃用
 */
@Deprecated
public class PopuImageViewActivity extends WZZBaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	ImageView imageView;
	private View rootView;
	private GestureDetector gestureDetector;
	/**
	 * 文件路径
	 */
	private String path;
	/**
	 * 缩略图URL
	 */
	private String imageUrl;
	/**
	 * 原始图URL
	 */
	private String originUrl;
	private File imageFile;
	boolean zoomToggle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		imageUrl = getIntent().getStringExtra("url");
		originUrl = getIntent().getStringExtra("originUrl");
		rootView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.chat_image_brower_layout, null);
		imageView = (ImageView) rootView.findViewById(R.id.imageView);
		imageFile = PhotoUtil.displayImageByUri(imageView, path, imageUrl, originUrl, null);
		setContentView(rootView);
		rootView.findViewById(R.id.btn_download).setOnClickListener(this);
		// This constructor takes the activity itself as the OnGestureListener, so the callbacks
		// below receive the gestures.
		gestureDetector = new GestureDetector(this);
		gestureDetector.setOnDoubleTapListener(new PopuImageGestureListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result becomes the activity's handled flag for each touch event.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		System.out.println("gestureScanner  onDown  ");
		// Returning true marks every gesture start as handled.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.v("test", "onFling " + e1.getX() + " " + e2.getX());
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.v("test", "onScroll " + e1.getX() + " " + e2.getX());
		// distanceX and distanceY are the previous position minus the current one, so a 5px finger
		// move to the right gives distanceX -5. scrollBy(-5, 0) then shifts the content 5px right,
		// following the finger.
		imageView.scrollBy((int) distanceX, (int) distanceY);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.v("test", "onSingleTapUp");
		return true;
	}

	@Override
	protected void onDestroy() {
		// Drops the drawing cache and the file and view references before the base class tears
		// down.
		imageView.destroyDrawingCache();
		imageFile = null;
		rootView = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_download:
			// The target path is plain concatenation, so a file named "abc" becomes the cache dir
			// string plus "abc.png". The cache dir string supplies any separator. A toast appears
			// only when the copy succeeds.
			boolean copyResult = FileUtils.copyFile(imageFile, new File(
					PathUtils.getCacheDir() + imageFile.getName() + ".png"));
			if (copyResult) {
				Utils.showToast(this, "文件保存至" + PathUtils.getCacheDir()
						+ imageFile.getName() + ".png", Toast.LENGTH_SHORT, true);
			}
			break;
		default:
			break;
		}
	}
}
