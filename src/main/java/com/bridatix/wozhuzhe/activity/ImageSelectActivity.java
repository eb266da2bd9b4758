/*
 * Lets the user pick a picture from the phone's folders or take a new photo, then either opens the
 * clip screen or returns the path. onCreate shows a progress dialog and starts ImageScanner, built
 * with this activity, on a worker thread. folderPaths, images, totalCount, folders, handler,
 * progressDialog and popupWindow are package-visible, so the scanner, handler and listener classes
 * built with this activity can reach them. displayImages and initFolderPopup build the grid and
 * the folder popup from that state. Grid position 0 starts the camera into a new MediaStore row
 * whose file path is read back in onActivityResult; any other position goes straight to selected.
 */
package com.bridatix.wozhuzhe.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.ImageFolder;
import com.bridatix.wozhuzhe.adapter.ImageFolderAdapter;
import com.bridatix.wozhuzhe.adapter.ImageGridAdapter;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择手机中的图片（按文件夹分组）。tag: "newTopic" 进入剪切界面；"Feedback" 返回 feedbackImgPath；
 * 其他（"userFaceChanged" 等）返回 path
 */
public class ImageSelectActivity extends WZZBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * A HashSet keeps each folder path at most once.
	 */
	Set<String> folderPaths = new HashSet<String>();
	List images;
	int totalCount = 0;
	List<ImageFolder> folders = new ArrayList<ImageFolder>();
	Handler handler = new ImageSelectHandler(this);
	ProgressDialog progressDialog;
	PopupWindow popupWindow;
	View anchorView;
	private GridView gridView;
	ImageGridAdapter gridAdapter;
	private TextView chooseDirText, totalCountText;
	private String tag;
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_select_main);
		tag = getIntent().getStringExtra("tag");
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.text_image_select_titile);
		headerLayout.showLeftBackButton();
		gridView = (GridView) findViewById(R.id.id_gridView);
		gridView.setOnItemClickListener(this);
		anchorView = findViewById(R.id.id_bottom_ly);
		chooseDirText = (TextView) findViewById(R.id.id_choose_dir);
		totalCountText = (TextView) findViewById(R.id.id_total_count);
		// The dialog is shown before the scanning thread starts.
		progressDialog = ProgressDialog.show(this, null, "正在扫描图片...");
		new Thread(new ImageScanner(this)).start();
	}

	/**
	 * The match ignores case, so "PHOTO.JPG" passes while ".gif" and ".webp" do not.
	 */
	boolean isImageFile(String filename) {
		String name = filename.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}

	/**
	 * Joins the folder and each name: "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg". names
	 * must not be null.
	 */
	List listImages(String dir, String[] names) {
		List<String> paths = new ArrayList<String>();
		for (String name : names)
			paths.add(dir + "/" + name);
		return paths;
	}

	void displayImages() {
		// A null image list, for example when no scan result was stored, shows an empty grid. The
		// folder argument is null here.
		gridAdapter = new ImageGridAdapter(this, images == null ? new ArrayList() : images, null);
		gridView.setAdapter(gridAdapter);
		totalCountText.setText(totalCount + "张");
	}

	void initFolderPopup() {
		View view = getLayoutInflater().inflate(R.layout.image_select_list_dir, null);
		ListView listView = (ListView) view.findViewById(R.id.id_list_dir);
		listView.setAdapter(new ImageFolderAdapter(this, folders));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ImageFolder folder = folders.get(position);
				// File.list returns null when the path is not a readable directory, and that case
				// becomes an empty array below.
				String[] names = new File(folder.getPath()).list(new ImageFolderFilter(ImageSelectActivity.this));
				gridAdapter = new ImageGridAdapter(ImageSelectActivity.this,
						new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names)), folder.getPath());
				gridView.setAdapter(gridAdapter);
				chooseDirText.setText(folder.getName());
				totalCountText.setText(folder.getCount() + "张");
				popupWindow.dismiss();
			}
		});
		// The popup is 70% of the screen height, so a 1920-pixel display gives 1344. The final
		// true makes it focusable.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7), true);
		// A transparent background drawable is set so that a touch outside can dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		chooseDirText.setOnClickListener(new PopupShowListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			// 第一格是相机：拍到 MediaStore 新建的一行里
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), 1);
		} else {
			selected(gridAdapter.getItemPath(position));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other requests, a cancelled capture, or a failed insert that left cameraUri null are
		// ignored.
		if (requestCode != 1 || resultCode != RESULT_OK || cameraUri == null)
			return;
		// The DATA column holds the file-system path of the row the camera wrote.
		Cursor cursor = getContentResolver().query(cameraUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// If the query finds no row, nothing is selected and the activity stays open.
		if (cursor != null && cursor.moveToFirst())
			selected(cursor.getString(0));
		if (cursor != null)
			cursor.close();
	}

	private void selected(String path) {
		// For "newTopic" the clip screen starts and this activity neither finishes nor sets a
		// result. Calling equals on the literal also handles a null tag, which falls through to
		// the "path" key.
		if ("newTopic".equals(tag)) {
			startActivity(new Intent(this, ImageClipActivity.class).putExtra("strPath", path));
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("Feedback".equals(tag) ? "feedbackImgPath" : "path", path));
		finish();
	}
}
