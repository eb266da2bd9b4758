/*
 * Queries the media store for JPEG and PNG images, newest first, and groups them by parent folder
 * for the image-select screen. Each new folder gets an entry holding its path, the first image met
 * in it (the newest), and the number of image files listed in it. Those files are also added to
 * the screen's image list and total count. The folder-path set, image list, folder list and total
 * are activity fields that run writes to. When it finishes, it drops the path set and signals the
 * activity's handler.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bridatix.wozhuzhe.adapter.ImageFolder;

import java.io.File;

class ImageScanner implements Runnable {

	final ImageSelectActivity activity;

	ImageScanner(ImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = activity.getContentResolver();
		Cursor cursor = contentResolver.query(uri, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		String firstImage = null;
		Log.e("TAG", cursor.getCount() + "");
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			Log.d("TAG", path);
			if (firstImage == null)
				firstImage = path;
			File parentFile = new File(path).getParentFile();
			if (parentFile == null)
				continue;
			String dirPath = parentFile.getAbsolutePath();
			// Folders already seen are skipped, so each directory is listed once even though every
			// image in it comes through the cursor.
			if (activity.folderPaths.contains(dirPath)) {
				continue;
			} else {
				activity.folderPaths.add(dirPath);
				ImageFolder folder = new ImageFolder();
				folder.setPath(dirPath);
				folder.setFirstImagePath(path);
				// A folder that cannot be listed is already in folderPaths, so it is never
				// retried, and it gets no folder entry.
				if (parentFile.list() == null)
					continue;
				String[] fileList = parentFile
						.list(new ImageScanFilter(this));
				// The first listed folder creates the image list; later folders append to it.
				if (activity.images == null) {
					activity.images = activity.listImages(
							parentFile.getAbsolutePath(), fileList);
				} else {
					activity.images.addAll(activity.listImages(
							parentFile.getAbsolutePath(), fileList));
				}
				int count = fileList.length;
				activity.totalCount += count;
				folder.setCount(count);
				activity.folders.add(folder);
			}
		}
		cursor.close();
		activity.folderPaths = null;
		// tell the activity that scanning has finished
		activity.handler.sendEmptyMessage(272);
	}
}
