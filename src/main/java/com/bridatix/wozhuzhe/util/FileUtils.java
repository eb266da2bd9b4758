/*
 * Blocking file helpers for writing a UTF-8 string, copying a file and reading a stream into a
 * string. The copy and read paths funnel through copy, which streams in 8 KB chunks and closes
 * both ends when it is done.
 */
package com.bridatix.wozhuzhe.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtils {

	/**
	 * 写入文本，必要时创建上级目录
	 */
	public static void save(String path, String content) {
		File file = new File(path);
		// Creates any missing parent folders so the FileOutputStream below can open; an existing
		// file at path is truncated and overwritten.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return false when the copy failed
	 */
	public static boolean copyFile(File src, File dst) {
		try {
			dst.getParentFile().mkdirs();
			copy(new FileInputStream(src), new FileOutputStream(dst));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读出全部内容（UTF-8）并关闭流
	 */
	public static String inputStream2String(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(is, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// An empty stream also yields "", so callers can't tell a failure from no content.
			return "";
		}
	}

	/**
	 * Pumps bytes until read returns -1, then closes both streams in finally even after an
	 * IOException, so callers give up the streams they pass in.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
