/*
 * Builds the app's folder paths under one base directory, which is picked again on each call.
 * Every getter creates its folder with mkdirs before returning, without checking whether that
 * succeeded.
 */
package com.bridatix.wozhuzhe.util;

import android.content.Context;

import com.bridatix.wozhuzhe.WZZApp;

import java.io.File;

/**
 * 应用文件目录：在应用自己的外部文件目录下（没有外部存储时在内部文件目录下）。每个目录以 "/" 结尾。
 */
public class PathUtils {

	private static String getAppDir() {
		Context ctx = WZZApp.getInstance();
		File dir = ctx.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage isn't available, so the internal
		// files directory serves as the fallback.
		if (dir == null) {
			dir = ctx.getFilesDir();
		}
		return dir.getAbsolutePath() + "/";
	}

	private static String checkAndMkdirs(String dir) {
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * 图片缓存，也是保存图片的目录
	 */
	public static String getCacheDir() {
		return checkAndMkdirs(getAppDir() + "cache/");
	}

	/**
	 * 崩溃日志目录
	 */
	public static String getExceptionPath() {
		return checkAndMkdirs(getAppDir() + "exception/");
	}

	/**
	 * 聊天文件（语音、图片）目录
	 */
	public static String getChatFileDir() {
		return checkAndMkdirs(getAppDir() + "chat/");
	}

	/**
	 * 按消息id存放的聊天文件
	 */
	public static String getChatFile(String id) {
		// Example: id "m1" gives <base>chat/m1; only the folder is created, not the file.
		return getChatFileDir() + id;
	}

	/**
	 * 新话题裁剪图的路径前缀，调用方在后面加上时间戳
	 */
	public static String getNewTopicClipTmpPath() {
		return checkAndMkdirs(getAppDir() + "clip/") + "topic_clip_";
	}
}
