/*
 * Lets the user crop a photo taken or picked for a new topic, then opens the publish screen with
 * both image paths. onCreate loads the path from the "strPath" extra into ClipImageLayout and
 * keeps the path it returns; the confirm button and the header's right text button share one
 * handler that crops into a timestamped temporary file and opens TopicPublishpActivity with the
 * original path, crop path and title. The next button is disabled on click and enabled again in
 * onResume, so returning to this screen allows another attempt.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.util.PathUtils;
import com.bridatix.wozhuzhe.view.ClipImageLayout;
import com.bridatix.wozhuzhe.view.DragRelativeLayout;
import com.bridatix.wozhuzhe.view.HeaderLayout;

/**
 * 新建话题中拍摄或选择照片后生成的剪切界面
 */
public class ImageClipActivity extends WZZBaseActivity implements View.OnClickListener {
	private ClipImageLayout clipLayout;
	private String originalPath;
	private Button confirmButton;
	private String clipPath;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static ImageClipActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_clip_image);
		clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		confirmButton = (Button) findViewById(R.id.btn_clip_image_confirm);
		confirmButton.setOnClickListener(this);
		originalPath = (String) getIntent().getExtras().get("strPath");
		// The layout returns the path it keeps, which replaces the extra's value and is later sent
		// on as originalPath.
		originalPath = clipLayout.setImagePath(originalPath, 1920,
				300);
		dragLayout = (DragRelativeLayout) findViewById(R.id.clip_image_dragRelativeLayout);
		contentText = (TextView) findViewById(R.id.text_clip_image_content);
		topicInput = (EditText) findViewById(R.id.edt_new_topic_input_center);
		initHeader();
	}

	@Override
	protected void onResume() {
		// nextButton is created by initHeader during onCreate, so it exists here; enabling it
		// undoes the disable from a previous tap.
		nextButton.setEnabled(true);
		super.onResume();
	}

	private ImageView iconImage;
	private ViewGroup leftContainer;
	private TextView hintText;
	private DragRelativeLayout dragLayout;
	private EditText topicInput;
	private TextView contentText;

	private RelativeLayout rootLayout;
	private ImageView previewImage;
	private EditText descriptionInput;
	private EditText extraInput;
	private String title;
	private ViewGroup rightContainer;

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.publishTopic);
		headerLayout.showLeftBackButton(this);
		nextButton = headerLayout.showRightTextButton(R.string.next, this);
	}

	private TextView nextButton;

	private void clipImage() {
		// The temporary directory path plus the current time in milliseconds gives each crop a new
		// file name, so a repeated crop does not reuse the earlier file.
		String save = PathUtils.getNewTopicClipTmpPath() + System.currentTimeMillis();
		clipPath = clipLayout.clip(save, 100);
	}

	private boolean canPublish() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled through clipLayout before that reference is cleared, since
		// afterwards it can no longer be reached.
		clipLayout.getZoomImageView().bitmapRecycle();
		clipLayout = null;
		confirmButton = null;
		instance = null;
		topicInput = null;
		dragLayout = null;
		contentText = null;

		rootLayout = null;
		previewImage = null;
		descriptionInput = null;
		leftContainer = null;
		rightContainer = null;
		iconImage = null;
		hintText = null;
		nextButton = null;
		extraInput = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.btn_clip_image_confirm:
		// The header's "next" text button and the confirm button take the same path.
		case R.id.textBtn:
			if (canPublish()) {
				clipImage();
				// 下一步按钮设为不可操作，防止重复点击
				nextButton.setEnabled(false);
				Bundle bundle = new Bundle();
				// 抠图的原图，照相或选择
				bundle.putString("originalPath", originalPath);
				// 抠图后的图片
				bundle.putString("clipPath", clipPath);

				bundle.putString("title", title);
				// The bundle carries the original path, the crop path and the title to the publish
				// screen.
				openActivity(this, TopicPublishpActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}
}
