/*
 * Keeps the fragment, the topic and the pressed collect button together for one collect request.
 * doInBack makes the CollectionService call and onPost shows a toast through the fragment's
 * activity. The button is handed back enabled after either outcome.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.service.CollectionService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;
import com.bridatix.wozhuzhe.util.Utils;

/**
 * Adds the topic to the user's collection in the background and reports the outcome with a toast.
 */
class DiscoveryCollectTask extends NetAsyncTask {
    final DiscoveryFragment fragment;
    private final _Topic topic;
    private final View view;

    /**
     * The button is kept only so onPost can re-enable it; the fragment is used only for its
     * activity in the toasts.
     */
    DiscoveryCollectTask(DiscoveryFragment discoveryFragment, Context ctx, _Topic topic, View collectButton) {
        super(ctx);
        this.fragment = discoveryFragment;
        this.topic = topic;
        this.view = collectButton;
    }

    @Override
    protected void doInBack() throws AVException {
        // Any AVException thrown here marks the request as failed for onPost.
        CollectionService.getInstance().addCollection(topic);
    }

    @Override
    protected void onPost(Exception e) {
        // Any exception is reported as "already collected", including a network failure.
        if (e != null) {
            // 已经收藏
            Utils.showToast(fragment.getActivity(), "您已收藏!", 0, true);
        } else {
            // 收藏成功
            Utils.showToast(fragment.getActivity(), "收藏成功!", 0, true);
        }
        // Re-enabled in both outcomes so the button can be pressed again.
        view.setEnabled(true);
    }


}
