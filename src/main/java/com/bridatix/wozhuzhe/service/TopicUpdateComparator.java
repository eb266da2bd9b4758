package com.bridatix.wozhuzhe.service;

import com.bridatix.wozhuzhe.entity._Topic;

import java.util.Comparator;

/**
 *
 * 按更新时间对主题倒排序Comparator。
 */
class TopicUpdateComparator implements Comparator {

    final TopicManager service;

    TopicUpdateComparator(TopicManager service) {
        this.service = service;
    }

    @Override
    public int compare(Object object1, Object object2) {
        _Topic topic1 = (_Topic) object1;
        _Topic topic2 = (_Topic) object2;
        return compareTopics(topic1, topic2);
    }

    public int compareTopics(_Topic object1, _Topic object2) {
        // Newer updatedAt sorts first and equal timestamps compare as 0; both topics need a
        // non-null updatedAt.
        return object2.getUpdatedAt().compareTo(object1.getUpdatedAt());
    }

}
