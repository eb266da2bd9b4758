/*
 * Collects feedback text and an optional picture and submits them. The add button opens
 * ImageSelectActivity tagged "Feedback". The path it returns shows a preview and sets hasPic, and
 * the delete icon clears that flag again. The commit button needs text or a picture. It copies the
 * text into feedback, starts FeedbackSubmitTask, and closes the screen at once without waiting for
 * the task.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.avobject.Feedback;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

/**
 * 意见反馈内容编辑界面Activity.
 */
public class MineFeedbackActivity extends WZZBaseActivity implements
		View.OnClickListener {
	private EditText contentInput ;
	private ImageButton addPicButton;
	private ImageView picPreview ;
	private ImageView picDelete ;
	private RelativeLayout picContainer ;
	private TextView commitButton;
	private LinearLayout rootView ;
	
	/**
	 * Local file path of the chosen picture, taken from the "feedbackImgPath" extra. The delete
	 * icon does not clear it, so hasPic, not imgPath, tells whether a picture is attached.
	 */
	String imgPath ;
	
	Feedback feedback = new Feedback();
	
	boolean hasPic = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before any content is added, so it runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_feedback);
		initViews();
		initHeader();		
	}
	
	private void initHeader(){
		headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.feedback);
        headerLayout.showLeftBackButton();
        commitButton = headerLayout.showRightTextButton(R.string.commit, this);
	}

	private void initViews() {
		rootView = (LinearLayout)findViewById(R.id.feedback_rootView);
		contentInput = (EditText) findViewById(R.id.et_feedback_content);
		picContainer = (RelativeLayout)findViewById(R.id.ll_feedback_pics);
		picPreview = (ImageView)findViewById(R.id.iv_feedback_show_pic);
		picContainer.setVisibility(View.GONE);
		picDelete = (ImageView)findViewById(R.id.iv_feedback_pic_del);
		picDelete.setOnClickListener(this);
		addPicButton = (ImageButton) findViewById(R.id.ibtn_feedback_addpic);
		addPicButton.setVisibility(View.VISIBLE);
		addPicButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textBtn:
			commitButton.setEnabled(false);
			String content = contentInput.getText().toString();
			// Empty text is accepted when a picture is attached, and the proposal is then set to
			// "". The button is re-enabled only on this rejected path.
			if (TextUtils.isEmpty(content)&&!hasPic) {
				commitButton.setEnabled(true);
				Utils.showToast(MineFeedbackActivity.this, "请填写意见后，再提交...", Toast.LENGTH_SHORT, false);
				return;
			}
			feedback.setProposal(content);
			submitFeedback();
			break;
		case R.id.ibtn_feedback_addpic:
			Intent intent = new Intent(this, ImageSelectActivity.class);
			intent.putExtra("tag", "Feedback");
			startActivityForResult(intent,C.REQUEST_PIC_FEEDBACK);
			break ;
		case R.id.iv_feedback_pic_del:
			hasPic = false ;
			picContainer.setVisibility(View.GONE);
			addPicButton.setVisibility(View.VISIBLE);
			break ;
		default:
			break;
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {      
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {  
            switch (requestCode) {
            case C.REQUEST_PIC_FEEDBACK:  
            	imgPath = data.getStringExtra("feedbackImgPath");
            	if(imgPath!=null) {
            		picContainer.setVisibility(View.VISIBLE);
            		UserService.getInstance().displayAvatar("file:///" + imgPath, picPreview);
            		addPicButton.setVisibility(View.GONE);
            		hasPic = true ;
            	}
            	break ;
            }           
        }  
    } 
	
	private void submitFeedback(){
		// The task is given this activity, and finish() runs right after execute, so the task
		// keeps running after the screen closes.
		new FeedbackSubmitTask(this).execute();
		finish();
	}

}
