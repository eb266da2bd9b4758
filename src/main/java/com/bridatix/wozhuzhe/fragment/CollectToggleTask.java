/*
 * Adds the topic to the collection or removes it, then flips the button label and shows a success
 * toast. The label is both the input and the stored state: "收藏" means add and "取消收藏" means remove.
 * CollectStateTask or an earlier toggle must have set it before the first click.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.widget.Button;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.service.CollectionService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

class CollectToggleTask extends NetAsyncTask {
    final TopicFragment detailFragment;
    private final Button collectButton;
    private final _Topic topic;

    CollectToggleTask(TopicFragment detailFragment, Context ctx, Button collectButton, _Topic topic)
    {
        super(ctx);
        this.detailFragment=detailFragment;
        this.collectButton = collectButton;
        this.topic = topic;

    }

    @Override
    protected void doInBack() throws AVException {
        if (collectButton.getText().equals("收藏")) {
            CollectionService.getInstance().addCollection(topic);
        } else if (collectButton.getText().equals("取消收藏")) {
            CollectionService.getInstance().removeCollection(topic);
        }
    }

    @Override
    protected void onPost(Exception e) {
        if (e == null) {
            // Re-reads the label that doInBack tested, and this class changes the label only after
            // that test, so this picks the branch that matches the service call made.
            if (collectButton.getText().equals("收藏")) {
                Utils.showToast(detailFragment.getActivity(), "收藏成功!", Toast.LENGTH_SHORT, true);
                collectButton.setText("取消收藏");
            } else {
                collectButton.setText("收藏");
                Utils.showToast(detailFragment.getActivity(), "取消收藏成功!", Toast.LENGTH_SHORT, true);
            }
        }
        // Runs even when the call failed. In that case the label was not flipped, so the next
        // click repeats the same action.
        collectButton.setEnabled(true);
    }
}
