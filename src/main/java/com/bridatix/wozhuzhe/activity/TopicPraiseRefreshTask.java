/*
 * Reloads the first page of up to 15 "P" comments for TopicPraiseActivity's topic, replaces the
 * adapter's data, and decides whether load-more stays enabled.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.List;

class TopicPraiseRefreshTask extends NetAsyncTask {

    final TopicPraiseActivity activity;
    List praiseList = null;

    TopicPraiseRefreshTask(TopicPraiseActivity topicPraiseActivity,
                           Context context, boolean showProgressDlg) {
        super(context, showProgressDlg);
        this.activity = topicPraiseActivity;
    }

    @Override
    protected void doInBack() throws AVException {
        praiseList = CommentService.getInstance().getTopicCommentsConverted(
                activity.topicId, null, "P", 0, 15);
    }

    @Override
    protected void onPost(Exception exception) {
        activity.topicList.setPullLoadEnable(true);
        // On failure praiseList is never assigned and stays null, so the check below also turns
        // load-more off.
        if (exception != null) {
            exception.printStackTrace();
            Utils.toast(ctx, R.string.pleaseCheckNetwork);
        } else {
            activity.praiseAdapter.replaceData(praiseList);
        }
        // With a page size of 15, exactly 15 results keep load-more on, while 14 or fewer turn it
        // off.
        if (null == praiseList || praiseList.size() < 15) {
            // 数据已经全部加载，或数据为空时，就不显示“加载更多”
            activity.topicList.setPullLoadEnable(false);
        }
        // stopLoading runs on every path, unlike in the load-more task, which checks stopped
        // first.
        activity.stopLoading();
    }
}
