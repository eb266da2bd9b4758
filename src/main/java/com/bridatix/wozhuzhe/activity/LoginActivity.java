/*
 * Logs a user in with a phone number and password, or skips the screen for someone already signed
 * in. onCreate builds the views and then calls redirectIfLoggedIn, which chooses the next screen
 * from the current user's profile and finishes this one. Otherwise onClick drives everything: the
 * eye icon toggles password masking, and the login button checks both fields before handing them
 * to LoginNavigator. The register and reset-password buttons pass on whatever was typed as intent
 * extras.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.service.LoginNavigator;
import com.bridatix.wozhuzhe.util.Utils;

public class LoginActivity extends WZZBaseActivity implements
		View.OnClickListener{
	/**
	 * Static handle to the instance created last. It is set in onCreate and reset to null only
	 * when redirectIfLoggedIn leaves the screen.
	 */
	public static LoginActivity current ;
	private EditText usernameInput;
	private EditText passwordInput;
	
	private String username;
	private String password;
	
	private Intent navIntent;
	
    /**
     * Starts true, so the first tap on the eye icon switches to plain text and the open-eye image.
     */
    private boolean passwordHidden = true;
    private ImageView passwordToggle;
    private TextWatcher watcher = new LoginTextWatcher(this);
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this ;
		setContentView(R.layout.login);
		initViews();
        redirectIfLoggedIn();
	}
	
	@Override
	protected void onDestroy() {
		usernameInput = null ;
		passwordInput = null ;
		passwordToggle.destroyDrawingCache();
		passwordToggle = null ;
		super.onDestroy();
	}
	
    private void initViews(){
    	findViewById(R.id.register_bt).setOnClickListener(this);
    	findViewById(R.id.login_bt).setOnClickListener(this);
    	findViewById(R.id.query_passwd_bt).setOnClickListener(this);
    	usernameInput = (EditText) findViewById(R.id.username_tv);
    	usernameInput.addTextChangedListener(watcher);
    	passwordInput = (EditText) findViewById(R.id.passwd_tv);
    	passwordInput.addTextChangedListener(watcher);
    	passwordToggle = (ImageView)findViewById(R.id.password_show);
    	passwordToggle.setOnClickListener(this);
    }
	
    /**
     * A session from User.getCurrent() with no _User only shows a toast and stays here. The checks
     * then go in order. No picture URL leads to RegisterCharacterActivity with the username. A
     * picture but no block id leads to SelectBlockActivity tagged "selectBlock". Both present
     * leads to WZZMainActivity. For example, a user with a picture URL and a null block id lands
     * on the block picker.
     */
    private void redirectIfLoggedIn() {
		if (User.getCurrent()!=null) { 					
			//用于进入自动登录判断：用户未上传头像时跳入拍照页面。
			if(_User.getCurUser()==null) {
				Utils.toast("数据异常，请重新安装！");
			}else{
				if(_User.getCurUser().getUserPictureUrl()==null){
					navIntent = new Intent(this, RegisterCharacterActivity.class);
					navIntent.putExtra("username", _User.getCurUser().getUsername());
				}else{
					if(_User.getCurUser().getBlockId()==null) {
						navIntent = new Intent(this, SelectBlockActivity.class);
						navIntent.putExtra("tag", "selectBlock");
					}else{
						navIntent = new Intent(this, WZZMainActivity.class);
					}
				}
				startActivity(navIntent);
				// Finishing takes the login screen off the back stack, and clearing current stops
				// the static from pointing at the finished activity.
				finish();
				current = null ;
			}
		}
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {        
        case R.id.password_show:
        	if(passwordHidden) {
        		passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        		passwordToggle.setImageResource(R.drawable.eye_open);
        	}else{
        		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        		passwordToggle.setImageResource(R.drawable.eye_close);
        	}
        	// Puts the cursor after the last character once the transformation is swapped, then
        	// flips the flag to match the new state.
        	passwordInput.setSelection(passwordInput.getText().length());
        	passwordHidden = !passwordHidden ;
            break;
        case R.id.login_bt:{
			username = usernameInput.getText().toString();
			// Each failed check shows a toast and breaks out of the switch. LoginNavigator is
			// reached only when both the phone number and the password pass their Utils checks.
			if(!Utils.checkPhoneNum(username)) {
				Utils.showToast(this, "手机号码错误，请重新输入！", Toast.LENGTH_SHORT, false);
				break;
			}
			password = passwordInput.getText().toString();				
			if(!Utils.checkPasswd(password)) {
				Utils.showToast(this, "密码错误，请重新输入！", Toast.LENGTH_SHORT, false);
				break;
			}
			LoginNavigator.getInstance().login(this,username,password);
		    break ;
        }
		case R.id.query_passwd_bt:
			navIntent = new Intent(this, ResetPasswdActivity.class);
			username = usernameInput.getText().toString() ;
			// Extras are added only for non-empty text, so the reset screen gets no key rather
			// than an empty string. The password field's text is read into username here and sent
			// as "passwd".
			if(username!=null&&!username.isEmpty()) {
				navIntent.putExtra("username", username);				
			}
			username = passwordInput.getText().toString() ;
			if(username!=null&&!username.isEmpty()) {
				navIntent.putExtra("passwd", username);			
			}			
			startActivity(navIntent);
			break;
		case R.id.register_bt:
			navIntent = new Intent(this, RegisterActivity.class);
			
			username = usernameInput.getText().toString() ;
			if(username!=null&&!username.isEmpty()) {
				navIntent.putExtra("username", username);				
			}
			password = passwordInput.getText().toString();			
			if(password!=null&&!password.isEmpty()) {
				navIntent.putExtra("passwd", password);
			}
			startActivity(navIntent);
			break;
        default:
            break;
        }
	}
}
