/*
 * Encodes a string as a QR code with ZXing. It requests a 400×400 matrix with UTF-8 text and a
 * one-module margin. Each module is copied into an ARGB pixel array, black for set and white for
 * unset, and a bitmap is built from that array. The shared encoder instance holds no state.
 */
package com.bridatix.wozhuzhe.zxing;

import java.util.EnumMap;
import java.util.Map;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 把字符串编码成二维码图片（黑码白底）。
 */
public class QrEncoder {
	public static final QrEncoder encoder = new QrEncoder();
	private static final int SIZE = 400;

	public Bitmap encode(String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
		// The bitmap takes the size of the matrix ZXing returns.
		int w = matrix.getWidth(), h = matrix.getHeight();
		// Pixels are stored row by row at index y*w + x, matching setPixels with stride w.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
