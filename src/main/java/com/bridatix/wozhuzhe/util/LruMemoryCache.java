package com.bridatix.wozhuzhe.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class LruMemoryCache extends LruCache<String, Bitmap> {
	public LruMemoryCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * Size is counted in kilobytes, so maxSize is in KB too. Bitmaps under 1024 bytes count as
	 * zero.
	 */
	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// The cache size will be measured in kilobytes rather than number of items.
		return bitmap.getByteCount() / 1024;
	}

	/**
	 * An existing entry for the key is kept, not replaced.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return get(key);
	}
}
