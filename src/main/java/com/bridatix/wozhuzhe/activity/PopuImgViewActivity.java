/*
 * Image browser that shows the "path", "url" or "originUrl" extras through
 * PhotoUtil.displayImageByUri, with load events reported to PopuImgLoadingListener. After the
 * image is placed, a PhotoViewAttacher adds zoom gestures to the ImageView, and taps on the view
 * go to PopuImageTapListener. The File returned by displayImageByUri is what the download button
 * copies into the cache directory as a ".png".
 */
package com.bridatix.wozhuzhe.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.photoview.PhotoViewAttacher;
import com.bridatix.wozhuzhe.util.FileUtils;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.Utils;

import java.io.File;

/**
 * 图片浏览页面
 */
@SuppressLint("InflateParams")
public class PopuImgViewActivity extends WZZBaseActivity implements View.OnClickListener {
	
	private View rootView;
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
	private ImageView imageView;
	PhotoViewAttacher photoViewAttacher;
	
	/**
	 * The field initializer runs before onCreate, so the listener already exists when it is passed
	 * to displayImageByUri.
	 */
	ImageLoadingListener loadingListener = new PopuImgLoadingListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		imageUrl = getIntent().getStringExtra("url");
		originUrl = getIntent().getStringExtra("originUrl");
		rootView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.chat_image_brower_layout, null);
		imageView = (ImageView) rootView.findViewById(R.id.imageView);
		imageFile = PhotoUtil.displayImageByUri(imageView, path, imageUrl, originUrl, loadingListener);
		setContentView(rootView);
		rootView.findViewById(R.id.btn_download).setOnClickListener(this);
		// The attacher wraps the ImageView only after displayImageByUri has been called on it and
		// the content view is set.
		photoViewAttacher = new PhotoViewAttacher(imageView);
		photoViewAttacher.setOnViewTapListener(new PopuImageTapListener(this));
	}

	@Override
	protected void onDestroy() {
		// Releases the drawing cache and the file and view references before the base class tears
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
			// The copy goes to the cache dir string plus the file name plus ".png"; a failed copy
			// shows nothing.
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
