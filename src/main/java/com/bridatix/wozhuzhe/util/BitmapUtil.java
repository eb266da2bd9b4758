/*
 * Shrinks a photo file into a smaller JPEG file in two stages: sampling while decoding cuts the
 * pixel size, then a quality search cuts the byte size.
 */
package com.bridatix.wozhuzhe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapUtil {

	/**
	 * Writes a JPEG copy of srcPath to destPath whose longer side is at most maxSide pixels
	 * (halving the size while it is over) and whose size is at most maxKB kilobytes (lowering the
	 * quality in steps of 10, down to 10).
	 * 
	 * @return destPath, or null when the source can't be decoded or the copy can't be written
	 */
	public static String scaleImage(String srcPath, String destPath, int maxSide, int maxKB) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the width and height, without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// Example: a 4000x3000 source with maxSide 1024 checks 4000, then 2000, then 1000, which
		// gives a sample size of 4.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality stops at 10, so the file can still be bigger than maxKB.
		while (out.size() > maxKB * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The bitmap is recycled once the JPEG bytes are in out; the write uses only those bytes.
		bitmap.recycle();
		try {
			FileOutputStream fos = new FileOutputStream(destPath);
			out.writeTo(fos);
			fos.close();
			return destPath;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
