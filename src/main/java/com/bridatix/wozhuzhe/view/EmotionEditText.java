/*
 * EditText whose setText runs non-empty text through ExpressionUtils.replaceExpressions before
 * display. Text the user types goes into the Editable directly and is not converted.
 */
package com.bridatix.wozhuzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bridatix.wozhuzhe.service.ExpressionUtils;

/**
 * 输入框：文字里的表情名（如"[微笑]"）显示为表情图片。
 */
public class EmotionEditText extends EditText {
	public EmotionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text != null && text.length() > 0) {
			text = ExpressionUtils.replaceExpressions(getContext(), text.toString());
		}
		super.setText(text, type);
	}
}
