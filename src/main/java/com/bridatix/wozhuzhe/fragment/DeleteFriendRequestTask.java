/*
 * One-shot task pairing a ConversationListFragment with a single peer whose friendship is removed;
 * a new instance is needed for each peer.
 */
package com.bridatix.wozhuzhe.fragment;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.service.FriendService;
import com.bridatix.wozhuzhe.util.NetAsyncTask;

/**
 * Calls FriendService.deleteFriend for peerId in the background. onPost is empty, so neither
 * success nor failure is shown.
 */
class DeleteFriendRequestTask extends NetAsyncTask{
    final ConversationListFragment fragment;

    /**
     * Fixed at construction and passed unchanged to FriendService.deleteFriend.
     */
    private final String peerId;

    DeleteFriendRequestTask(ConversationListFragment fragment, Context ctx, String peerId){
        super(ctx);
        this.fragment = fragment;
        this.peerId = peerId;
    }

    @Override
    protected void doInBack() throws AVException {
        FriendService.getInstance().deleteFriend(peerId);
    }

    @Override
    protected void onPost(Exception e) {
    }
}
