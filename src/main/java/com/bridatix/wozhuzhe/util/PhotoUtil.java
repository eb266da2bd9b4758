/*
 * Holds the Universal Image Loader setup. One builder produces the four shared
 * DisplayImageOptions, which differ only in their placeholder drawable, and getImageLoaderConfig
 * gives the global configuration with an unbounded disk cache. The display methods choose between
 * a local file and a remote uri before handing it to ImageLoader.
 */
package com.bridatix.wozhuzhe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bridatix.wozhuzhe.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Universal Image Loader 的配置、显示选项，以及按本地路径或网址显示图片
 */
public class PhotoUtil {

	/**
	 * These static fields are built once at class load; options(0) means no placeholder image.
	 */
	public static DisplayImageOptions normalImageOptions = options(0);
	public static DisplayImageOptions avatarImageOptions = options(R.drawable.img_user_avatar_default);
	public static DisplayImageOptions topicImageOptions = options(R.drawable.img_topic_load_default);
	public static DisplayImageOptions blockImageOptions = options(R.drawable.img_default_block);

	/**
	 * Memory and disk cached; placeholder (0 for none) shows while loading, for an empty uri and
	 * on failure.
	 */
	private static DisplayImageOptions options(int placeholder) {
		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
		// alpha; considerExifParams rotates photos by their EXIF orientation.
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static ImageLoaderConfiguration getImageLoaderConfig(Context context, File cacheDir) {
		// Loader threads run at NORM_PRIORITY - 2 (that is, 3) to leave the UI thread more CPU.
		// Only one decoded size per uri is kept in memory, and UnlimitedDiskCache never evicts
		// files from cacheDir.
		return new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiskCache(cacheDir)).build();
	}

	/**
	 * Shows the local file at path if it exists, else originUrl (or url when originUrl is empty).
	 * 
	 * @return the file that holds the image shown (for a url, its disk cache file), or null when
	 *         there is nothing to show
	 */
	public static File displayImageByUri(ImageView imageView, String path, String url, String originUrl,
			ImageLoadingListener listener) {
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			ImageLoader.getInstance().displayImage("file://" + path, imageView, normalImageOptions, listener);
			return new File(path);
		}
		// originUrl wins when it is set: url "a" with originUrl "b" loads "b". url is used only
		// when originUrl is empty.
		String uri = TextUtils.isEmpty(originUrl) ? url : originUrl;
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		ImageLoader.getInstance().displayImage(uri, imageView, normalImageOptions, listener);
		// displayImage loads asynchronously, so on a first display this cache file may not be
		// written yet when it is returned.
		return ImageLoader.getInstance().getDiskCache().get(uri);
	}

	/**
	 * Shows the chat image from its local file when present, else from url.
	 */
	public static void displayChatImageByUri(ImageView imageView, String localPath, String url) {
		// Takes no listener and no originUrl; when the local file is absent it falls back to url
		// with the same options.
		String uri = new File(localPath).exists() ? "file://" + localPath : url;
		ImageLoader.getInstance().displayImage(uri, imageView, normalImageOptions);
	}
}
