/*
 * Shows the current user's nickname, gender, signature and avatar, and lets each one be edited in
 * a child screen. The nickname, gender and signature rows open MineInfoCommonActivity with a
 * "name" key and the current "content". The avatar row opens ImageSelectActivity. onActivityResult
 * stores the returned values in fields and, unless the value is unchanged, starts
 * MineInfoUpdateTask with this activity. fillUserInfo reads _User.getCurUser() directly, so it
 * needs a signed-in user.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.C;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.view.RoundImageView;

/**
 * Shows the current user's profile.
 */
public class MineInfoActivity extends WZZBaseActivity implements View.OnClickListener{
	TextView nicknameView;
	TextView genderView;
	TextView signView;
	RoundImageView avatarView;	
	
	/**
	 * Holds the last "result" extra from a child screen. pendingRequest records which request it
	 * answered, and pathResult holds the "path" extra. All three are set before the update task
	 * starts and are package-visible.
	 */
	String resultValue;
	int pendingRequest ;
	String pathResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info);
		initViews();
		initHeader();
		fillUserInfo();
	}
	
	private void fillUserInfo(){
		nicknameView.setText(_User.getCurUser().getAlais());
		genderView.setText(_User.getCurUser().getGender());
		signView.setText(_User.getCurUser().getSign());
		UserService.getInstance()
		.displayAvatar(_User.getCurUser().getUserPictureUrl(),avatarView);
	}
	
	private void initHeader(){
		headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showTitle(WZZApp.getInstance().getString(R.string.mineInfo));
        headerLayout.showLeftBackButton();
	}
	
	private void initViews(){
		nicknameView = (TextView)findViewById(R.id.mine_info_nickname_content);
		genderView = (TextView)findViewById(R.id.mine_info_gender_content);
		signView = (TextView)findViewById(R.id.mine_info_sign_content);
		avatarView = (RoundImageView)findViewById(R.id.mine_img_user_face);
		// The avatar image itself gets MineInfoPictureClickListener, while its surrounding row
		// opens the image picker through onClick.
		avatarView.setonClickUserPictureListener(new MineInfoPictureClickListener(this));
		findViewById(R.id.mine_info_avatar_rl).setOnClickListener(this);
		findViewById(R.id.mine_info_nickname_rl).setOnClickListener(this);
		findViewById(R.id.mine_info_gender_rl).setOnClickListener(this);
		findViewById(R.id.mine_info_sign_rl).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		int id = v.getId();
		if(id == R.id.mine_info_avatar_rl){	
			Intent intent = new Intent(this, ImageSelectActivity.class);
			intent.putExtra("tag", "userFaceChanged");
			startActivityForResult(intent, C.REQUEST_PIC_CHANGED);
		}else if(id == R.id.mine_info_nickname_rl){
			Intent intent = new Intent(activity, MineInfoCommonActivity.class);
			// The "name" values alais, gender and sign match the branches in
			// MineInfoCommonActivity.initContent, which chooses the title and editor from them.
			intent.putExtra("name", "alais");
			intent.putExtra("content", _User.getCurUser().getAlais());
			startActivityForResult(intent, C.REQUEST_CHANGE_ALAIS);
		}else if(id == R.id.mine_info_gender_rl){
			Intent intent = new Intent(activity, MineInfoCommonActivity.class);
			intent.putExtra("name", "gender");
			intent.putExtra("content", _User.getCurUser().getGender());
			startActivityForResult(intent, C.REQUEST_CHANGE_GENER);				
		}else if(id == R.id.mine_info_sign_rl){
			Intent intent = new Intent(activity, MineInfoCommonActivity.class);
			intent.putExtra("name", "sign");
			intent.putExtra("content", _User.getCurUser().getSign());
			startActivityForResult(intent, C.REQUEST_CHANGE_SIGN);
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// An update runs unless the new value equals the old one ignoring case. For example, "Tom"
		// after "tom" counts as unchanged. The avatar and any other code always update.
		boolean result = true ;
		if(resultCode == RESULT_OK){
			// RESULT_OK results must carry extras. For nickname, gender and signature the "result" extra must be
			// non-null.
			resultValue = data.getExtras().getString("result");
			// These fields are filled for every RESULT_OK result, including the avatar one, before
			// any comparison. The avatar case never compares resultValue, so it may be null there.
			pendingRequest = requestCode ;
			pathResult = data.getExtras().getString("path");
			switch(requestCode){
			case C.REQUEST_PIC_CHANGED:
				break ;
			case C.REQUEST_CHANGE_ALAIS: 
				if(resultValue.equalsIgnoreCase(_User.getCurUser().getAlais())) {
					result = false ;
				}
				break ;
			case C.REQUEST_CHANGE_GENER:
				if(resultValue.equalsIgnoreCase(_User.getCurUser().getGender())){
					result = false ;
				}
				break ;
			case C.REQUEST_CHANGE_SIGN:
				if(resultValue.equalsIgnoreCase(_User.getCurUser().getSign())){
					result = false ;
				}
				break ;
			default:
				break ;
			}
			
			if(result) {
				updateUserInfo();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	private void updateUserInfo(){
		new MineInfoUpdateTask(this, this, false).execute();
	}



}
