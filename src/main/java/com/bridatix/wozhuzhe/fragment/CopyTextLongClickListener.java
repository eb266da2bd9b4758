/*
 * Copies a topic text view's content to the clipboard on long press and confirms with a toast. The
 * text is first passed through ExpressionUtils.replaceExpressions, and that result is what gets
 * copied.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridatix.wozhuzhe.service.ExpressionUtils;

class CopyTextLongClickListener implements View.OnLongClickListener {
    final TopicFragment detailFragment;
    private final TextView textView;

    CopyTextLongClickListener(TopicFragment detailFragment, TextView textView) {
        this.detailFragment=detailFragment;
        this.textView = textView;
    }

    /**
     * android.content.ClipboardManager.setText is deprecated, hence the suppression. The
     * application context is used for the clipboard, the conversion and the toast.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onLongClick(View v) {

        ClipboardManager cmb = (ClipboardManager) detailFragment.activity.getApplicationContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence originalText = ExpressionUtils.
                replaceExpressions(detailFragment.activity.getApplicationContext(), textView.getText().toString());
        cmb.setText(originalText.toString());
        Toast.makeText(detailFragment.activity.getApplicationContext(), "已复制成功!", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click is performed after it.
        return true;
    }
}
