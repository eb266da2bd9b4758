/*
 * First screen on start: on a cold start it shows a fading splash image for 1000 ms, then opens
 * the login or welcome screen and finishes itself. The delay is a Handler message with what set to
 * 1, which onDestroy removes so that no screen opens after an early exit.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;

import org.xsl781.util.PackageUtils;

/**
 * 程序启动的第一个界面
 */
public class LaunchActivity extends WZZBaseActivity {

	private LaunchHandler handler;
	ImageView splashImage;
	/**
	 * 1000 ms while the splash is shown; set to 0 when the main screen has already started.
	 */
	private int delayMillis = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Once the main screen has started in this process, no layout or animation is shown, and
		// the next screen opens with no delay.
		if (!WZZApp.mainScreenStarted) {
			setContentView(R.layout.activity_launch);
			splashImage = (ImageView) findViewById(R.id.img_launch);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.launch_alpha);
			splashImage.startAnimation(anim);
		} else {
			delayMillis = 0;
		}
		handler = new LaunchHandler();
		// The what value 1 must match removeMessages(1) in onDestroy.
		handler.sendEmptyMessageDelayed(1, delayMillis);
	}

	private class LaunchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			openNextScreen();
		}
	}

	private void openNextScreen() {
		Intent intent;
		// Welcome opens on first run, or when welcomeOnNewVersion is on and this version's
		// first-run flag is set. Example: appFirstRun false, welcomeOnNewVersion true, version
		// flag true leads to Welcome; the same values with the flag false lead to Login.
		boolean appFirstRun = WZZApp.getInstance().getDefaultPrefs().getAppFirstRun();
		// 首次运行或（开启时）当前版本首次运行时进入欢迎页
		if (!appFirstRun && (!WZZApp.welcomeOnNewVersion
				|| !WZZApp.getInstance().getDefaultPrefs().getCurVersionFirstRun(PackageUtils.getVersionName(this)))) {
			intent = new Intent(this, LoginActivity.class);
		} else {
			intent = new Intent(this, WelcomeActivity.class);
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// A splash left early (Back) opens nothing afterwards.
		handler.removeMessages(1);
		if (splashImage != null) {
			splashImage.destroyDrawingCache();
			splashImage = null;
		}
		setContentView(R.layout.view_null);
		super.onDestroy();
		System.gc();
	}

}
