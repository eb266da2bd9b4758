/*
 * Base activity that logs page time to analytics between onResume and onPause, hides the soft
 * keyboard on pause, and on destroy swaps in an empty layout and drops its fields.
 */
package com.bridatix.wozhuzhe;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.avos.avoscloud.AVAnalytics;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import org.xsl781.BaseActivity;

/**
 * 基类Activity<br>
 * onResume/onPause中记录页面统计，不需要重复写一遍
 */
public class WZZBaseActivity extends BaseActivity {

	protected Activity activity;

	// 通过头部布局获取到头部的实例保存到这里
	public HeaderLayout headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保存Activity实例
		activity = this;

		// Runs before any subclass calls setContentView, so subclasses that set their layout
		// afterwards look the header up again.
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Replacing the content with an empty layout detaches the old view tree before the fields
		// are cleared.
		setContentView(R.layout.view_null);
		activity = null;
		headerLayout = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面停留时间统计 onResume（） onPause
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
		Utils.hideSoftInputView(this);
	}

	// //////////////////////////////////////////////
	// Utils
	// //////////////////////////////////////////////

	/**
	 * 始终隐藏软键盘
	 */
	public void setResizeInputMode() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideKeyboard() {
		Utils.hideSoftInputView(this);
	}

}
