/*
 * Title bar built by inflating common_header into itself. Callers then set the title, enable the
 * back button with a default or custom listener, and fill the right container with one text or
 * image button; each new right button replaces the previous one.
 */
package com.bridatix.wozhuzhe.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;

/**
 * 通用标题栏：标题、左侧返回按钮(backBtn)、右侧文字按钮(textBtn)或图片按钮(imageBtn)，按需显示。
 */
public class HeaderLayout extends LinearLayout {
	private final TextView titleView;
	private final View backBtn;
	private final LinearLayout rightContainer;

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true puts the header's views inside this layout, so the finds below can
		// locate them.
		LayoutInflater.from(context).inflate(R.layout.common_header, this, true);
		titleView = (TextView) findViewById(R.id.titleView);
		backBtn = findViewById(R.id.backBtn);
		rightContainer = (LinearLayout) findViewById(R.id.rightContainer);
	}

	public void showTitle(String title) {
		titleView.setText(title);
	}

	public void showTitle(int resId) {
		titleView.setText(resId);
	}

	/** 返回按钮：关闭所在的Activity */
	public void showLeftBackButton() {
		showLeftBackButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes only when the context is an Activity; otherwise the click does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void showLeftBackButton(OnClickListener listener) {
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(listener);
	}

	public TextView showRightTextButton(int textRes, OnClickListener listener) {
		// The header_right_btn layout must have a TextView at its root for this cast to work.
		TextView textBtn = (TextView) showRight(R.layout.header_right_btn, listener);
		textBtn.setText(textRes);
		return textBtn;
	}

	public void showRightImageButton(int drawableRes, OnClickListener listener) {
		((ImageButton) showRight(R.layout.header_right_image_btn, listener)).setImageResource(drawableRes);
	}

	private View showRight(int layoutRes, OnClickListener listener) {
		// Clearing first means only one right button exists at a time.
		rightContainer.removeAllViews();
		// Passing the container as parent without attaching it lets the button's layout attributes
		// become the container's layout params.
		View button = LayoutInflater.from(getContext()).inflate(layoutRes, rightContainer, false);
		button.setOnClickListener(listener);
		rightContainer.addView(button);
		return button;
	}
}
