/*
 * Opens the image-select popup below the screen's anchor view with its animation style, then dims
 * the whole window to 0.3 alpha; the dismiss listener sets the alpha back to 1.0.
 */
package com.bridatix.wozhuzhe.activity;

import android.view.View;
import android.view.WindowManager;

import com.bridatix.wozhuzhe.R;

class PopupShowListener implements View.OnClickListener {
    final ImageSelectActivity activity;

    PopupShowListener(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.setAnimationStyle(R.style.anim_popup_dir);
        activity.popupWindow.showAsDropDown(activity.anchorView, 0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
    }
}
