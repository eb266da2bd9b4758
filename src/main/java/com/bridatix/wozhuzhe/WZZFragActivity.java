/*
 * Portrait-only base activity for fragment screens that keeps one pending FragmentTransaction in a
 * field. Each show method takes that transaction through obtainTransaction, puts a user, topic or
 * block fragment into a container under its toString tag, optionally adds a back-stack entry, and
 * commits through commitTransaction. A fragment already found under that tag is reused instead of
 * a new one. The activity also logs page time to analytics, hides the keyboard on pause, and can
 * pop the whole back stack.
 */
package com.bridatix.wozhuzhe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridatix.wozhuzhe.activity.WZZMainActivity;
import com.bridatix.wozhuzhe.fragment.ParticipativeFragment;
import com.bridatix.wozhuzhe.fragment.TopicBlockFragment;
import com.bridatix.wozhuzhe.fragment.TopicFragment;
import com.bridatix.wozhuzhe.entity._Block;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.Utils;
import com.bridatix.wozhuzhe.view.HeaderLayout;

import org.xsl781.BaseFragmentActivity;

public class WZZFragActivity extends BaseFragmentActivity {

	protected HeaderLayout headerLayout;
	protected Activity activity;
	protected FragmentManager fragmentManager;
	/**
	 * Shared pending transaction; null means the next obtainTransaction starts a new one.
	 */
	protected FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 保存Activity实例
		activity = this;
		// Runs before a subclass sets its own layout.
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unlike WZZBaseActivity, the fields are kept after the layout is replaced.
		setContentView(R.layout.view_null);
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

	protected FragmentManager ensureFragmentManager() {
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		return fragmentManager;
	}

	// //////////////////////////////////////////////
	// FragmentTransaction
	// //////////////////////////////////////////////

	protected FragmentTransaction obtainTransaction(boolean hasAnim) {
		// hasAnim takes effect only when a new transaction is started; a cached one keeps the
		// animations it was created with.
		if (transaction == null) {
			ensureFragmentManager();
			transaction = fragmentManager.beginTransaction();
			if (hasAnim) {
				// The order is enter, exit, pop enter, pop exit.
				transaction.setCustomAnimations(R.anim.activity_new, R.anim.activity_out,
						R.anim.activity_exit_in, R.anim.activity_exit_out);
			}
		}
		return transaction;
	}

	/**
	 * The field is cleared after a non-empty commit, and dropped when the commit throws (for
	 * example after onSaveInstanceState), so the next obtainTransaction begins a new one. An empty
	 * transaction stays cached and is reused. Exceptions are only printed.
	 */
	protected void commitTransaction() {
		try {
			if (transaction != null && !transaction.isEmpty()) {
				transaction.commit();
				transaction = null;
			}
		} catch (Exception e) {
			transaction = null;
			e.printStackTrace();
		}
	}

	// //////////////////////////////////////////////
	// Utils
	// //////////////////////////////////////////////

	/**
	 * 优先从FragmentManager中查找此Fragment，没有时才new一个新的 fragment的TAG为user.toString()
	 */
	public ParticipativeFragment findOrCreateUserFragment(FragmentManager fm, _User user) {
		// Tags must not clash with fragments of other types, or this cast throws.
		ParticipativeFragment fragment = (ParticipativeFragment) fm.findFragmentByTag(user
				.toString());
		if (fragment == null) {
			fragment = new ParticipativeFragment(user);
		}
		return fragment;
	}

	/**
	 * fragment的TAG为topic.toString()
	 * 
	 * @return a new or an old fragment
	 */
	public TopicFragment findOrCreateTopicFragment(FragmentManager fm, _Topic topic) {
		TopicFragment fragment = (TopicFragment) fm.findFragmentByTag(topic.toString());
		if (fragment == null) {
			fragment = new TopicFragment(topic);
		}
		return fragment;
	}
	
	/**
	 * fragment的TAG为block.toString()
	 * @return a new or an old fragment
	 */
	public TopicBlockFragment findOrCreateBlockFragment(FragmentManager fm, _Block block) {		
		TopicBlockFragment fragment = (TopicBlockFragment) fm.findFragmentByTag(block.toString());
		if (fragment == null) {
			fragment = new TopicBlockFragment(block);
		}
		return fragment;
	}

	/**
	 * 展示用户主页Fragment <br>
	 * fragment的TAG为user.toString()
	 */
	public void showUserFragment(int containerId, _User user, boolean addToBack) {
		// obtainTransaction also sets fragmentManager, which the next line passes on, so calling
		// it first avoids passing null.
		obtainTransaction(true);
		transaction.replace(containerId, findOrCreateUserFragment(fragmentManager, user),
				user.toString());
		if (addToBack) {
			transaction.addToBackStack(user.toString());
		}
		commitTransaction();
	}

	/**
	 * 展示话题详情Fragment <br>
	 * fragment的TAG为topic.toString()
	 */
	public void showTopicFragment(int containerId, _Topic topic, boolean addToBack) {
		obtainTransaction(true);
		TopicFragment topicFragment = findOrCreateTopicFragment(fragmentManager, topic);
		transaction.replace(containerId, topicFragment, topic.toString());
		// No back-stack entry is added when the topic fragment is already attached, so reopening
		// the shown topic does not stack a duplicate entry.
		if (addToBack && !topicFragment.isAdded()) {
			transaction.addToBackStack(topic.toString());
		}
		commitTransaction();
	}

	/**
	 * 打开主页面并展示话题详情
	 */
	public static void startDetailTopic(Context context, String detailTopic) {
		// Passes the topic string and a showDetailTopic marker to WZZMainActivity as extras.
		Intent intent = new Intent(context, WZZMainActivity.class);
		intent.putExtra("tag", "showDetailTopic");
		intent.putExtra("detailTopic", detailTopic);
		context.startActivity(intent);
	}
	
	/**
	 * 在fragment_box中展示板块Fragment，并加入回退栈
	 */
	public void showBlockFragment(_Block block) {
		this.obtainTransaction(true);
		TopicBlockFragment fragment = this.findOrCreateBlockFragment(fragmentManager, block);
		this.transaction.replace(R.id.fragment_box, fragment, block.toString());
		// The entry name is a fixed string, not the block tag, so every block entry shares it.
		this.transaction.addToBackStack("FragmentTopicBlock");
		this.commitTransaction();
	}
	

	/**
	 * 清除所有的后台页面
	 */
	public void clearBackStack() {
		// Does nothing until ensureFragmentManager has run. The count is read once and
		// popBackStack is called that many times, each call queuing one asynchronous pop; with 3
		// entries, three pops are queued.
		if (fragmentManager != null) {
			int count = fragmentManager.getBackStackEntryCount();
			for (int i = 0; i < count; i++) {
				fragmentManager.popBackStack();
			}
			// 清楚imageLoader 的缓存
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
		}
	}
	
	/**
	 * 始终隐藏软键盘
	 */
	public void setResizeInputMode() {
		// Only the keyboard state is set to always hidden; the window's adjust mode is left
		// unchanged.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}


}
