/*
 * Shows a small focusable popup, centered over the activity's window, with a copy button and a
 * cancel button for one message. The owner calls setMsg before showing it. Tapping copy puts that
 * message's content on the clipboard as plain text and confirms with a toast. Either button then
 * dismisses the popup.
 */
package com.bridatix.wozhuzhe.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity.Msg;

/**
 * 长按文字消息弹出的菜单：复制消息内容，或取消。
 */
public class PopuChooseView extends PopupWindow implements View.OnClickListener {
	private final Activity activity;
	private Msg msg;

	public PopuChooseView(Activity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.popu_choose_layout, null),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		// A non-null background, here fully transparent, is what lets the outside-touchable
		// setting dismiss the popup when the user touches outside it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		getContentView().findViewById(R.id.detail_menu_copy_bt).setOnClickListener(this);
		getContentView().findViewById(R.id.detail_menu_cancel_bt).setOnClickListener(this);
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	/** 显示在屏幕中央 */
	public void showAtLocation() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// With no message set, copy skips the clipboard and only dismisses the popup, like cancel.
		if (v.getId() == R.id.detail_menu_copy_bt && msg != null) {
			ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText(null, msg.getContent()));
			Toast.makeText(activity, "已复制成功!", Toast.LENGTH_SHORT).show();
		}
		dismiss();
	}
}
