/*
 * Each run raises the activity's msgLimit by 20 and then starts a new LoadMsgsTask, so that load
 * uses the larger limit.
 */
package com.bridatix.wozhuzhe.activity;

class ChatRefreshRunnable implements Runnable {

    final ChatActivity activity;

    ChatRefreshRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void run() {
        activity.msgLimit += 20;
        activity.new LoadMsgsTask(activity.ctx, false, false).execute();
    }
}
