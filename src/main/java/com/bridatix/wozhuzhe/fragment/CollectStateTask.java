/*
 * Reads whether the fragment's topic is in the user's collection and sets the collect button's
 * label to match. doInBack stores the inverted answer in TopicFragment.isCollected, and onPost
 * maps that flag to a label. A topic that is already collected therefore shows the cancel-collect
 * label, and an uncollected one shows the collect label.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.widget.Button;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CollectionService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

class CollectStateTask extends NetAsyncTask {
    final TopicFragment detailFragment;
    private final Button collectButton;

    CollectStateTask(TopicFragment detailFragment, Context ctx, Button collectButton)
    {
        super(ctx);
        this.detailFragment=detailFragment;
        this.collectButton = collectButton;
    }

    @Override
    protected void doInBack() throws AVException {
        // isCollected ends up true when the topic is not collected yet
        if (CollectionService.getInstance().isCollected(detailFragment.topic.getObjectId())) {
            detailFragment.isCollected = false;
        }
        else{
            detailFragment.isCollected = true;
        }
    }

    @Override
    protected void onPost(Exception e) {
        // When the lookup threw, e is non-null and the button keeps whatever label it had.
        if (e == null) {
            String content = "收藏";
            if(detailFragment.isCollected){
                content = "收藏";
            }
            else{
                content = "取消收藏";
            }
            collectButton.setText(content);
        }
    }
}
