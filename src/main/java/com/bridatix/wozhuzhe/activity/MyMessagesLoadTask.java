/*
 * Loads the comments addressed to the current user, page by page, for the my-messages screen. A
 * refresh fetches from offset zero and replaces the list; any other load fetches from the
 * adapter's current count and appends. It then sets pull-to-load-more, toggles the blank
 * placeholder and clears the unread state.
 */
package com.bridatix.wozhuzhe.activity;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.CommentService;
import com.bridatix.wozhuzhe.service.InstantInfoService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

import java.util.List;

class MyMessagesLoadTask extends NetAsyncTask {
    final ParticipativeMyMessagesActivity activity;
    private List messages;
    private final boolean refresh;

    MyMessagesLoadTask(ParticipativeMyMessagesActivity activity, Context ctx, boolean refresh) {
        super(ctx);
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    protected void doInBack() throws AVException {
        if (refresh) {
            messages = CommentService.getInstance()
                    .getCommentsToMe(0, activity.pageSize);
        } else {
            messages = CommentService.getInstance()
                    .getCommentsToMe(
                            activity.messageAdapter.getCount(),
                            activity.pageSize);
        }
    }

    @Override
    protected void onPost(Exception e) {
        // The loading indicator stops even on failure, and on failure the list and flags stay as
        // they were.
        activity.stopLoading();
        // Adapter中的數据操作
        if (e == null) {
            activity.messageList.setPullLoadEnable(true);
            // Load-more stays off when the page is null or holds at most one item, or when there
            // were unread items. For example, a refresh returning one message disables it, and one
            // returning two enables it.
            if (messages == null || messages.size() <= 1
                    || activity.noReadCount > 0) {
                activity.messageList.setPullLoadEnable(false);
            }
            if (refresh) {
                activity.messageAdapter.replaceData(messages);
            } else {

                activity.messageAdapter.appendData(messages);

            }

            if (activity.messageAdapter.getCount() > 0)
                activity.blankImage.setVisibility(View.GONE);
            else
                activity.blankImage.setVisibility(View.VISIBLE);
            if (activity.noReadCount > 0) {
                // reset redpoint
                InstantInfoService.getInstance()
                        .resetFollowCountAsync();
                // reset default loading count
                activity.pageSize = 10;
                activity.noReadCount = 0;
            }
        }
    }
}
