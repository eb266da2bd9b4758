/*
 * Builds a dialog with the CustomAlertDialog style from the custum_alertdialog layout. Builder
 * collects a title, a message and up to two button texts with listeners. create inflates and fills
 * the layout, then wires each button to call its listener with this dialog and the matching
 * DialogInterface button constant.
 */
package com.bridatix.wozhuzhe.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;

/**
 * 自定义样式的提示对话框（标题、内容、确定/取消按钮）。按钮不会自动关闭对话框，由监听器决定。
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context, R.style.CustomAlertDialog);
	}

	/**
	 * The setters return void, so calls can't be chained; create may be called again and returns a
	 * new dialog each time.
	 */
	public static class Builder {
		private final Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
		}

		public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
		}

		public CustomAlertDialog create() {
			CustomAlertDialog dialog = new CustomAlertDialog(context);
			// Inflated without a parent, because the dialog window becomes its parent through
			// setContentView.
			View view = LayoutInflater.from(context).inflate(R.layout.custum_alertdialog, null);
			((TextView) view.findViewById(R.id.title)).setText(title);
			((TextView) view.findViewById(R.id.message)).setText(message);
			bindButton(dialog, (Button) view.findViewById(R.id.positiveButton), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			// Both buttons go through the same binding, so a button whose text was never set is
			// hidden rather than shown with an empty label.
			bindButton(dialog, (Button) view.findViewById(R.id.negativeButton), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(view);
			return dialog;
		}

		private void bindButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button with GONE, which also removes its space from the
			// layout.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener the click does nothing and the dialog stays open; which
					// lets a shared listener tell positive from negative.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
