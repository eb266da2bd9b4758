/*
 * Shows the current user's avatar, nickname and a QR code for that user. loadUserInfo reads
 * _User.getCurUser(), builds the code's text and encodes it into a bitmap with QrEncoder.
 */
package com.bridatix.wozhuzhe.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.UserService;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;
import com.bridatix.wozhuzhe.view.RoundImageView;
import com.bridatix.wozhuzhe.zxing.QrEncoder;

/**
 * 我的二维码
 */
public class MineMyQRCodeActivity extends WZZBaseActivity {
	private RoundImageView faceView;
	private TextView nameView;

	private ImageView qrView;

	_User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_my_qr_code);
		initViews();
		loadUserInfo();
	}

	private void initViews() {
		initHeader();

		faceView = (RoundImageView)findViewById(R.id.user_face);
		nameView = (TextView)findViewById(R.id.user_name);

		qrView = (ImageView)findViewById(R.id.user_code);

	}
	
	private void initHeader(){
		headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.mineCode);
        headerLayout.showLeftBackButton();
	}
	
	//加载userInfo信息
	private void loadUserInfo(){
		user = _User.getCurUser();
		UserService.getInstance()
		.displayAvatar(user.getUserPictureUrl(),faceView);
		nameView.setText(user.getAlais());
		//填写二维码内容
		String qrContent = "http://www.appsite.example/qrcode/?qr=" + Utils.md5("YOUR_QR_SALT" + user.getObjectId()) + "/" + user.getObjectId();

		qrView.setImageBitmap(createQrBitmap(qrContent));
		
		faceView.setonClickUserPictureListener(new MineQRCodePictureListener(this));
	}
	
	private Bitmap createQrBitmap(String url){
		Bitmap resultBitmap = null;
		try {
			// On WriterException the stack trace is printed and null is returned, so the image
			// view shows no code.
			resultBitmap = QrEncoder.encoder.encode(url);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return resultBitmap;
	}

}
