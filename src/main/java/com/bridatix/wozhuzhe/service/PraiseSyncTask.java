/*
 * Holds one CommentService, given at construction, whose syncPraises runs when the task runs.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;
import com.bridatix.wozhuzhe.util.NetAsyncTaskNoCtx;

class PraiseSyncTask extends NetAsyncTaskNoCtx {

    PraiseSyncTask(CommentService commentService) {
        owner = commentService;
    }

    /**
     * Runs syncPraises off the calling thread. Errors are dropped: onPost does nothing with them.
     */
    @Override
    protected void doInBack() throws AVException {
        owner.syncPraises();
    }

    /**
     * Declared below its use; as a final field, only the constructor sets it, and only once.
     */
    final CommentService owner;

    @Override
    protected void onPost(Exception e) {

    }
}
