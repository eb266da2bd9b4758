/*
 * Submits the feedback screen's feedback object in the background, first attaching a scaled copy
 * of the chosen picture when there is one, then toasts success or failure.
 */
package com.bridatix.wozhuzhe.activity;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.FeedbackService;
import com.bridatix.wozhuzhe.util.BitmapUtil;
import com.bridatix.wozhuzhe.util.NetAsyncTaskNoCtx;

import org.xsl781.ui.ToastUtil;

class FeedbackSubmitTask extends NetAsyncTaskNoCtx {
    final MineFeedbackActivity activity;

    FeedbackSubmitTask(MineFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void doInBack() throws AVException {
        if (activity.hasPic) {
            String newImagePath = BitmapUtil.scaleImage(activity.imgPath, activity.imgPath + "new", 960, 100);
            // If scaling returns null the picture is left off and the feedback is still submitted
            // without it.
            if (newImagePath != null) {
                activity.feedback.setPictureFromPath(newImagePath);
            }
        }
        FeedbackService.getInstance().submit(activity.feedback);
    }

    @Override
    protected void onPost(Exception e) {
        if (e != null) {
            // Any exception from scaling or submitting ends up here.
            ToastUtil.show("提交反馈失败...");
        } else {
            ToastUtil.show("提交成功，谢谢您的反馈...");
        }
    }
}
