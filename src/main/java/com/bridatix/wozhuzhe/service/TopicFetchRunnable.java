/*
 * Carries a TopicManager and a topic id so that fetchTopicById can run on whatever thread runs
 * this runnable.
 */
package com.bridatix.wozhuzhe.service;

import com.avos.avoscloud.AVException;

/**
 *
 * 从服务器拉取主题的任务。
 */
class TopicFetchRunnable implements Runnable {

    /**
     * Fixed at construction, so one runnable always fetches the same topic.
     */
    private final String topicId;
    final TopicManager service;

    TopicFetchRunnable(TopicManager service, String topicId){
        this.service = service;
        this.topicId = topicId;
    }

    @Override
    public void run() {
        try {
            // Fetches the topic by id; the result is discarded and an AVException is only printed.
            service.fetchTopicById(topicId);
        } catch (AVException e) {
            e.printStackTrace();
        }
    }

}
