/*
 * Loads the praise state of the topic shown in TopicFragment. doInBack syncs praises, refreshes
 * the topic, copies its praise count and fetches up to eight entries with the "P" filter. onPost
 * draws avatars for at most maxPraiseFaces of those entries, keeps the shown count no lower than
 * the number fetched, and re-enables praiseButton.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class LoadPraiseTask extends NetAsyncTask {
    final TopicFragment detailFragment;

    LoadPraiseTask(TopicFragment detailFragment, Context ctx)
    {
        super(ctx);
        this.detailFragment=detailFragment;
    }

    @Override
    protected void doInBack() throws AVException {
        CommentService.getInstance().syncPraises();
        // The topic is refreshed before its count is read, so praiseCount comes from the refreshed
        // topic.
        TopicManager.getInstance().refreshTopic(detailFragment.topic);
        detailFragment.praiseCount = detailFragment.topic.getPraiseCount();
        detailFragment.comments = CommentService.getInstance().getTopicCommentsConverted(detailFragment.topic.getObjectId(), null, "P", 0, 8);
    }

    @Override
    protected void onPost(Exception e) {
        // Skips all view work once the fragment is destroyed. praiseButton then stays as it was.
        if (detailFragment.stopped || ctx == null) return;
        if (detailFragment.comments != null && detailFragment.comments.size() > 0) {       //That means has some praisers
            detailFragment.praiseLayout.setVisibility(View.VISIBLE);
            detailFragment.praiseFaceList.removeAllViews();
            // The fetched list can be larger than the stored count; the larger value is then shown
            // and written back to the topic. Example: a topic holding 3 with 5 entries fetched
            // shows 5.
            if (detailFragment.comments != null && detailFragment.comments.size() > detailFragment.praiseCount) {
                detailFragment.praiseCount = detailFragment.comments.size();
                detailFragment.topic.setPraiseCount(detailFragment.praiseCount);
            }
            detailFragment.praiseCountText.setText(String.valueOf(detailFragment.praiseCount));
            // userCount is the smaller of the fetch size and maxPraiseFaces. Since the fetch is
            // capped at 8, no more than 8 faces are ever added.
            int userCount = detailFragment.comments.size() >= detailFragment.maxPraiseFaces ? detailFragment.maxPraiseFaces : detailFragment.comments.size();
            for (int i = 0; i < userCount; i++) {
                detailFragment.praiseFaceList.addView(detailFragment.createPraiseAvatar(((_Comment) detailFragment.comments.get(i)).getUser()));
            }
            // The more layout is clickable only when the count exceeds maxPraiseFaces, and the
            // fragment itself handles that click.
            if (detailFragment.praiseCount > detailFragment.maxPraiseFaces) {       //There has more than 7 praisers.
                detailFragment.praiseMoreLayout.setOnClickListener(detailFragment);
            } else {
                detailFragment.praiseMoreLayout.setEnabled(false);
            }
        } else {
            // With no entries fetched, the praise row is hidden and its faces and count are
            // cleared.
            detailFragment.praiseLayout.setVisibility(View.GONE);
            detailFragment.praiseFaceList.removeAllViews();
            detailFragment.praiseCountText.setText("");
        }
        detailFragment.praiseButton.setEnabled(true);
    }
}
