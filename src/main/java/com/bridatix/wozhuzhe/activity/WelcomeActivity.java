/*
 * First-run guide: a ViewPager of welcome images with a row of indicator dots, ending at a start
 * button that leads to login. initViews builds one page and one dot per image id. onPageSelected
 * highlights the current dot and shows the start button only on the last page. onTouch also fires
 * the start button when the user drags left on the last page. The started flag keeps the start
 * action from running twice; that action clears the first-run preferences and opens LoginActivity.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.WZZBaseActivity;
import com.bridatix.wozhuzhe.adapter.ViewPagerAdapter;

import org.xsl781.util.PackageUtils;
import org.xsl781.util.DisplayUtils;

import java.util.ArrayList;

public class WelcomeActivity extends WZZBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		View.OnTouchListener {

	/**
	 * 左右滑动的ViewPage
	 */
	private ViewPager viewPager;
	/**
	 * 用户引导页结构
	 */
	private ArrayList pageViews;
	/**
	 * 引导图片资源
	 */
	private int[] imageResIds;
	/**
	 * 指示点图片
	 */
	private ImageView[] indicators = null;
	/**
	 * 瞬间点容器
	 */
	private LinearLayout indicatorLayout;
	/**
	 * 按钮
	 */
	private ImageButton startButton;
	/**
	 * Wraps pageViews, built in initViews, for the pager.
	 */
	PagerAdapter pagerAdapter;
	Context context;
	
	//防止重复点击
	private boolean started = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		this.context = this;
		// The length of this array sets the page and dot count; its last index is the page that
		// shows the start button.
		imageResIds = new int[] { R.drawable.img_welcome_01, R.drawable.img_welcome_02, R.drawable.img_welcome_03,
				R.drawable.img_welcome_04};
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 实例化控件
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		startButton = (ImageButton) findViewById(R.id.start_Button);
		startButton.setOnClickListener(this);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
		/**
		 * 将需要展示的页面用pageViews组织起来
		 */

		pageViews = new ArrayList();
		/**
		 * 控制瞬时点的大小
		 */
		indicators = new ImageView[imageResIds.length];
		for (int i = 0; i < imageResIds.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.patch_welcome_imageview, null);
			ImageView iv_welcome_img = (ImageView) view.findViewById(R.id.iv_welcome_img);
			iv_welcome_img.setImageResource(imageResIds[i]);		
			pageViews.add(view);
			ImageView imageView = new ImageView(context);
			// Each dot is 6.0 by 6.0, with 4.0 side margins, all passed through
			// DisplayUtils.dp2px.
			LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context,6.0F),DisplayUtils.dp2px(context,6.0F));
			pLayoutParams.setMargins(DisplayUtils.dp2px(context,4.0F), 0, DisplayUtils.dp2px(context,4.0F), 0);
			imageView.setLayoutParams(pLayoutParams);
			imageView.setImageResource(R.drawable.img_indicators_emotion_default);
			indicators[i] = imageView;	
			indicatorLayout.addView(indicators[i]);
		}
		// The first page starts selected, which needs at least one image id.
		indicators[0].setImageResource(R.drawable.img_indicators_emotion_select);
		pagerAdapter = new ViewPagerAdapter(pageViews);	
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// onTouch sees the pager's touch events. It returns false except when it fires the start
		// button, so paging normally works as usual.
		viewPager.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_Button:
			if(!started)
			{
				started = true;
				// Both first-run flags are cleared before leaving; the second is keyed by the
				// current version name.
				WZZApp.getInstance().getDefaultPrefs().setAppFirstRun(false);
				WZZApp.getInstance().getDefaultPrefs()
						.setCurVersionFirstRun(PackageUtils.getVersionName(this), false);
				startActivity(new Intent(this, LoginActivity.class));
				// finish removes the guide from the back stack, so pressing back from login does
				// not return here.
				this.finish();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// With 4 images, only position 3 shows the button; INVISIBLE keeps the button's space on
		// the other pages.
		if (position == indicators.length - 1) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.INVISIBLE);
		}
		/**
		 * 高亮当前页的指示点
		 */
		for (ImageView iv : indicators) {
			iv.setImageResource(R.drawable.img_indicators_emotion_default);
		}
		indicators[position].setImageResource(R.drawable.img_indicators_emotion_select);
	}
	
	/**
	 * 记录拖动的位置
	 */
	int lastTouchX;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			/**
			 * 首先获取第一次点击的位置
			 */
			lastTouchX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			/**
			 * 在最后一页向左拖动超过100时，触发开始按钮
			 */
			float dragDistance = lastTouchX - event.getX();
			if (dragDistance > 100.0F
					&& viewPager.getCurrentItem() == indicators.length - 1) {
				if(!started)
				{
					// performClick goes through onClick, which sets started, so later moves fall
					// through; returning true consumes this move.
					startButton.performClick();
					return true;
				}
				
			}
			break;

		}
		return false;
	}

}
