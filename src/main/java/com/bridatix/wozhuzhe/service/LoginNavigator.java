/*
 * Starts a login through LoginTask once a network is available. After a successful login it picks
 * the next screen from the locally stored user: profile completion when no picture is set, block
 * selection when no blockId is set, otherwise the main screen. It then finishes the current
 * activity.
 */
package com.bridatix.wozhuzhe.service;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.bridatix.wozhuzhe.activity.RegisterCharacterActivity;
import com.bridatix.wozhuzhe.activity.SelectBlockActivity;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.Utils;

import org.xsl781.util.NetUtils;

public class LoginNavigator {

	private static LoginNavigator instance = null;
	private Intent intent;
	
	private LoginNavigator() {
		super();
	}

	public static synchronized LoginNavigator getInstance() {
		if (instance == null) {
			instance = new LoginNavigator();
		}
		return instance;
	}

	public void login(Activity active, String username, String password) {
        // When offline, a toast is shown and no task is started.
        if(!NetUtils.isNetworkAvailable(active)) {
            Utils.showToast(active, "网络异常！", Toast.LENGTH_SHORT, false);
            return;
        }
		LoginTask task = new LoginTask(this, active, true, username, password);
		task.execute();
	}

	/**
	 * Called from LoginTask.onPost after the user has been saved. Does nothing when
	 * User.getCurrent returns null.
	 */
	final void navigateAfterLogin(Activity activity) {

        User user = User.getCurrent();
        if(user != null){
            if(_User.getCurUser()==null){
                //本地数据库中缺少当前登录用户数据，提示重新安装以修复数据
                Utils.toast("数据异常，请重新安装！");
                return;
            }else{

                // The picture check comes before the block check, so a user missing both is sent
                // to profile completion first.
                if(_User.getCurUser().getUserPictureUrl() == null){
                    //若个人中心中没有头像数据，则跳转到完善个人信息界面
                    intent = new Intent(activity,RegisterCharacterActivity.class);
                    intent.putExtra("username",_User.getCurUser().getUsername());
                }else if(_User.getCurUser().getBlockId() == null){
                    //若个人中心的blockId属性为空则跳转到选择小区页面
                    intent = new Intent(activity, SelectBlockActivity.class);
                    intent.putExtra("tag","selectBlock");
                }else{
                    intent = new Intent(activity, WZZMainActivity.class);
                }

                activity.startActivity(intent);

                // Finishing the activity keeps the back button from returning to it.
                activity.finish();
            }
        }
	}

}
