/*
 * Connects a delete button in the discovery list to TopicManager.hideTopic. doInBack does the
 * server work, and onPost reaches the fragment's listView and adapter through their package-level
 * fields. The list is changed only after a successful hide, so a failure leaves the row on screen.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

/**
 * Hides the topic in the background; on success removes it from the discovery list.
 */
class DiscoveryDeleteTask extends NetAsyncTask {
    final DiscoveryFragment fragment;
    private final _Topic topic;
    private final View view;

    DiscoveryDeleteTask(DiscoveryFragment discoveryFragment, Context ctx, _Topic topic, View deleteButton) {
        super(ctx);
        this.fragment = discoveryFragment;
        this.topic = topic;
        this.view = deleteButton;
    }

    @Override
    protected void doInBack() throws AVException {
        TopicManager.getInstance().hideTopic(topic);
    }

    @Override
    protected void onPost(Exception e) {
        // On failure the topic stays in the adapter, so the user can try again from the same row.
        if (e == null) {
            // Closes the swiped-open row before the item under it is removed.
            fragment.listView.hiddenRightItemView();
            // Removal relies on the adapter list holding this same topic; notifyDataSetChanged
            // must follow so the list redraws without it.
            fragment.adapter.getList().remove(topic);
            fragment.adapter.notifyDataSetChanged();
            Utils.showToast(fragment.getActivity(), "删除成功!", 0, true);
        } else {
            // 操作失败
            Utils.showToast(fragment.getActivity(), "删除失败，请稍后重试!", 0, true);
        }
        // Re-enabled on success and on failure alike.
        view.setEnabled(true);
    }


}
