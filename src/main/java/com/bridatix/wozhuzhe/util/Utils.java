/*
 * Static helpers shared across screens: toasts, keyboard control, activity and browser launches,
 * input checks, click throttling, hashing, date parsing, pinyin and downloads. Toast overloads
 * without a Context use WZZApp.getInstance(). isFastDoubleClick keeps one static timestamp for the
 * whole app.
 */
package com.bridatix.wozhuzhe.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 通用工具：提示、输入法、校验、拼音、md5等
 */
public class Utils {
	/**
	 * Shared by every caller of isFastDoubleClick, so a tap on one button followed by a tap on
	 * another within 500 ms also counts as a double click.
	 */
	private static long lastClickTime;

	/**
	 * success picks the toast's icon: toast_ok for true, toast_error for false (where the toast
	 * has a standard view to put it in).
	 */
	public static void showToast(Context ctx, String text, int duration, boolean success) {
		Toast toast = Toast.makeText(ctx, text, duration);
		View view = toast.getView();
		// On newer Android versions a text toast has no view, so getView can return null and the
		// icon is then skipped.
		TextView textView = view == null ? null : (TextView) view.findViewById(android.R.id.message);
		if (textView != null) {
			textView.setCompoundDrawablesWithIntrinsicBounds(success ? R.drawable.toast_ok : R.drawable.toast_error, 0, 0, 0);
		}
		toast.show();
	}

	public static void showToast(Context ctx, int resId, int duration, boolean success) {
		showToast(ctx, ctx.getString(resId), duration, success);
	}

	public static void toast(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(int resId) {
		toast(WZZApp.getInstance(), resId);
	}

	/**
	 * A null text (e.g. an exception without a message) shows an empty toast.
	 */
	public static void toast(String text) {
		// Uses the application instance as the Context so that callers need none.
		Toast.makeText(WZZApp.getInstance(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 标题加详情，如 "添加失败:网络错误"
	 */
	public static void toast(String title, String message) {
		toast(title + ":" + message);
	}

	/**
	 * @return true: the keyboard is shown
	 */
	public static boolean showSoftInputView(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
		}
		// The value is fixed rather than the keyboard's real state: true even when no view has
		// focus and nothing was shown.
		return true;
	}

	/**
	 * @return false: the keyboard is hidden
	 */
	public static boolean hideSoftInputView(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Always false, whether or not a focused view existed.
		return false;
	}

	public static void goActivity(Context ctx, Class cls) {
		ctx.startActivity(new Intent(ctx, cls));
	}

	public static void openNetPage(Activity activity, String url) {
		// Uri.parse does not validate url; if no app can handle ACTION_VIEW for it, startActivity
		// throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean checkPhoneNum(String phone) {
		// matches requires the whole string to fit: "12345678901" passes, while "123456789012" (12
		// digits) and "02345678901" fail; null is false.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 密码：六位以上字母和数字
	 */
	public static boolean checkPasswd(String passwd) {
		// Letters and digits only, at least six of them: "abc123" passes, "abc12" is too short and
		// "abc_123" has a disallowed character; null is false.
		return passwd != null && passwd.matches("[A-Za-z0-9]{6,}");
	}

	/**
	 * True when the previous call was less than 500 ms ago.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Example: calls at 1000 ms and 1300 ms return true for the second. The very first call
		// compares with 0 and returns false. The timestamp is updated even when the click counts
		// as fast.
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// & 0xff turns a negative byte into 0-255 before formatting, and %02x pads to two
				// digits, so the result is always 32 lowercase hex chars.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A missing MD5 or UTF-8, or a null text, ends up wrapped in an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public static String uuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * AVOS的日期字符串，如 "2015-05-10T08:30:00.000Z"（UTC）；无法解析时返回null
	 */
	public static Date avosStrToDate(String str) {
		if (str == null) {
			return null;
		}
		// A new SimpleDateFormat is made per call because the class isn't thread-safe. The
		// trailing Z is a literal, so the zone is set to UTC explicitly; otherwise the device zone
		// would shift the time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 全拼，小写，非汉字原样保留
	 */
	public static String getPinYin(String text) {
		return CharacterParser.getSelling(text);
	}

	/**
	 * 每个字拼音的首字母
	 */
	public static String getShortPinYin(String text) {
		// Converts one char at a time and keeps the first char of each spelling, so the output has
		// one char per input char. Chars spelled "ab" and "cd" give "ac".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(CharacterParser.getSelling(text.substring(i, i + 1)).charAt(0));
		}
		return sb.toString();
	}

	public static void downloadFileIfNotExists(String url, File file) throws IOException {
		// An existing file returns before any network access; only its existence is checked.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		// This is a blocking network read, so it must run off the main thread; copy closes both
		// streams whether it finishes or fails.
		FileUtils.copy(new URL(url).openStream(), new FileOutputStream(file));
	}

	public static void cancelNotification(Context ctx, int notifyId) {
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
	}
}
