/*
 * Screen for writing the caption of a new topic beside a clipped picture. onCreate sets up the
 * header and reads originalPath, clipPath and title from the intent. It then sizes the preview box
 * and loads the clipped image from its local file. Tapping the header's text button disables it
 * and calls publishTopic. publishTopic reads the typed text into title and either re-enables the
 * button with a toast when the text is empty or starts TopicPublishTask. onStop and onDestroy
 * release image memory and view references.
 */
package com.bridatix.wozhuzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.util.PhotoUtil;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

/**
 * 发布主题
 */
public class TopicPublishpActivity extends WZZBaseActivity implements View.OnClickListener {

	private ImageView clipPicture;// 主题图片
	private ViewGroup editContainer;// 输入容器
	private TextView titleText;// 主题名称
	TextView rightTextButton;// 发布按钮
	private EditText contentEditText;// 输入框
	/**
	 * Intent extras; title starts as the intent's value and is overwritten with the typed caption
	 * when publishing.
	 */
	String originalPath,clipPath,title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_publish);
		initHeader();
		// The extras must be read before initViews, which uses clipPath and title.
		loadIntentExtras();
		initViews();
	}

	private void loadIntentExtras() {
		originalPath = getIntent().getStringExtra("originalPath");
		clipPath = getIntent().getStringExtra("clipPath");
		title = getIntent().getStringExtra("title");
	}

	private void initViews() {
		clipPicture = (ImageView) findViewById(R.id.img_new_topic_content_clip_pic);
		editContainer = (ViewGroup) findViewById(R.id.edit_new_topic_content_rl);
		// The screen is read here: restored in a new process, this screen comes before the main
		// screen, which keeps the width in WZZApp.screenWidth.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		editContainer.getLayoutParams().width = width;
		// The box is two thirds of the screen width, e.g. 1080 px wide gives 720 px high.
		editContainer.getLayoutParams().height = (width * 2) / 3;
		titleText = (TextView) findViewById(R.id.text_new_topic_content_title);
		contentEditText = (EditText) findViewById(R.id.edit_new_topic_content);
		ImageLoader.getInstance().displayImage("file://" + clipPath, clipPicture,PhotoUtil.normalImageOptions);
		titleText.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initHeader() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(R.string.topic);
		headerLayout.showLeftBackButton(this);
		rightTextButton = headerLayout.showRightTextButton(R.string.report, this);
	}

	@Override
	protected void onStop() {
		// The shared image loader's memory cache is cleared each time the screen stops.
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}

	private void publishTopic() {
		title = contentEditText.getText().toString();
		// Empty text re-enables the button, which onClick disabled before this call.
		if (title == null || title.length() == 0) {
			Utils.showToast(this, "请输入主题说明！", Toast.LENGTH_SHORT, false);
			rightTextButton.setEnabled(true);
		} else {
			// On this path the button stays disabled unless publishing fails.
			new TopicPublishTask(this, this, true).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clipPicture.destroyDrawingCache();
		// View references are dropped once the activity is destroyed.
		rightTextButton = null;
		clipPicture = null;
		titleText = null;
		editContainer = null;
		contentEditText = null;
		System.gc();
	}

	@Override
	public void onClick(View pView) {
		switch (pView.getId()) {
		case R.id.textBtn:
			// The button is disabled before publishing, so repeated taps cannot start more than
			// one publish.
			rightTextButton.setEnabled(false);
			publishTopic();
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}
}
