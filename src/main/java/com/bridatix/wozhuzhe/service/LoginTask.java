/*
 * Logs in on the background thread and also loads the user's block when a blockId is set. On the
 * main thread it then maps any error to a toast, or saves the user and block locally before asking
 * LoginNavigator to route. The save comes first because navigateAfterLogin reads the locally
 * stored current user.
 */
package com.bridatix.wozhuzhe.service;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Block;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class LoginTask extends NetAsyncTask {

	private User user;
	private _Block block;
	private final String username;
	private final String password;
	final LoginNavigator navigator;

	LoginTask(LoginNavigator loginNavigator, Context ctx, boolean flag,
			String username, String password) {
		super(ctx, flag);
		this.navigator = loginNavigator;
		this.username = username;
		this.password = password;
	}

	@Override
	protected void doInBack() throws AVException {
		// 登录请求是同步请求
		this.user = User.logIn(username, password, User.class); 

        //登录后同时获取所在小区的数据
        if(this.user.getBlockId() != null){
            this.block = BlockService.getInstance().loadBlock(this.user.getBlockId());
        }
	}

	@Override
	protected void onPost(Exception e) {
		// Errors are matched on the prefix of the server message, and any unmatched text falls
		// back to the network error toast. An exception with a null message shows no toast at all.
		if (e != null) {
			e.printStackTrace();
			String msg = "网络异常！";
			if (e.getMessage() != null) {
				if (e.getMessage().startsWith("Could not find user")) {
					msg = "帐号不存在！";
				} else if (e.getMessage().startsWith(
						"The username and password mismatch")) {
					msg = "密码错误！";

				} else if (e.getMessage().startsWith("Please provide")) {
					msg = "用户名和密码不能为空！";
				} else if (e.getMessage().startsWith(
						"Wrong response content type")) {
					msg = "响应数据格式错误！";
				} else if (e.getMessage().startsWith("Network lost")) {
					msg = "网络异常！";
				} else {
					msg = "网络异常！";
				}
				Utils.showToast(ctx, msg, Toast.LENGTH_SHORT, false);
			}
		} else {
            if(this.user != null){
                WZZApp.getInstance().getDatabase().save(user.toEntity());

                if(block != null){
                    WZZApp.getInstance().getDatabase().save(block);     //直接保存block到数据库中
                }
                
                // ctx is cast to Activity, so the task must be built with an Activity, as
                // LoginNavigator.login does.
                this.navigator.navigateAfterLogin((Activity) this.ctx);
            }
		}
	}

}
