/*
 * Loads the next page of up to 15 "P" comments for TopicPraiseActivity's topic and appends them to
 * its adapter. The adapter's current count is used as the offset, so 30 shown items ask for items
 * from 30 onward. Nothing is loaded or shown once the activity is stopped.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class TopicPraiseLoadMoreTask extends NetAsyncTask {

    List praiseList = null;
    final TopicPraiseActivity activity;

    TopicPraiseLoadMoreTask(TopicPraiseActivity topicPraiseActivity,
                            Context context) {
        super(context);
        this.activity = topicPraiseActivity;
    }

    @Override
    protected void doInBack() throws AVException {
        if (!activity.stopped) {
            praiseList = CommentService.getInstance()
                    .getTopicCommentsConverted(activity.topicId, null, "P",
                            activity.praiseAdapter.getCount(), 15);
        }
    }

    @Override
    protected void onPost(Exception exception) {
        if (!activity.stopped) {
            // Load-more is switched back on first and turned off only when this page came back
            // null or empty. A short page, such as 7 items, leaves it on.
            activity.topicList.setPullLoadEnable(true);
            if (exception == null && null != praiseList && praiseList.size() > 0) {
                activity.praiseAdapter.appendData(praiseList);
            }
            if (null == praiseList || praiseList.size() < 1) {
                activity.topicList.setPullLoadEnable(false);
            }
            // stopLoading runs whether or not the load succeeded, as long as the activity is not
            // stopped.
            activity.stopLoading();
        }
    }
}
