/*
 * Shows a camera bitmap when the activity resumes and runs it through the zxing QR reader. A
 * successful read plays a beep and finishes with the text after the last slash as the result. The
 * bitmap comes from the public static cameraPicture, which nothing in this class assigns. When it
 * is null, onResume shows and decodes nothing. onCreate must run initBeep before any decode, so
 * decode finds either a prepared player or null.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：用zxing解码相机拍到的画面，扫到二维码时响一声，以extra "result"返回扫到的内容。
 * 名片二维码是一个链接，最后一段是用户的objectId，所以返回这一段。
 */
public class CaptureActivity extends WZZBaseActivity {

	/** The picture the camera sees; onResume shows it and decodes it. */
	public static Bitmap cameraPicture;
	/**
	 * Null when the beep resource could not be loaded or prepared; decode then skips the sound.
	 */
	private MediaPlayer beepPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_main);
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.text_scan_bq);
		headerLayout.showLeftBackButton();
		initBeep();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cameraPicture != null) {
			((ImageView) findViewById(R.id.preview_view)).setImageBitmap(cameraPicture);
			decode(cameraPicture);
		}
	}

	private void initBeep() {
		beepPlayer = new MediaPlayer();
		beepPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		try {
			// A raw resource is read as a descriptor with an offset and a length, and
			// setDataSource plays only that slice.
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			} finally {
				// Closed in finally once setDataSource has its data, even when setDataSource
				// throws.
				file.close();
			}
			// Prepared synchronously here, so start() in decode can play at once without waiting
			// for preparation.
			beepPlayer.prepare();
		} catch (Exception e) {
			// No sound on this phone: scan silently.
			beepPlayer = null;
		}
	}

	private void decode(Bitmap picture) {
		int width = picture.getWidth(), height = picture.getHeight();
		// One ARGB int per pixel, so a 640x480 picture needs 307200 ints.
		int[] pixels = new int[width * height];
		// The stride equals the width, so rows sit back to back in the array.
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		String text;
		try {
			// Pixels go to luminance, then the hybrid binarizer, then BinaryBitmap, then
			// QRCodeReader, so only QR codes are recognised.
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			// No code in this picture: keep scanning.
			return;
		}
		if (beepPlayer != null)
			beepPlayer.start();
		// lastIndexOf gives -1 when there is no slash, so the whole text is returned; "a/b/c"
		// gives "c".
		setResult(RESULT_OK, new Intent().putExtra("result", text.substring(text.lastIndexOf('/') + 1)));
		finish();
	}
}
