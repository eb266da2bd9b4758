/*
 * Keeps _Cach rows that record which stretches of topics, by creation time, are stored locally,
 * and the newest and oldest update times seen within each stretch. Rows carry entity "topic" and
 * column "createdAt" and are found by a cachDesi label or, for per-user stretches, by relationId.
 * A stretch is created from a fetched list, widened by appendNewerTopics or appendOlderTopics, and
 * may be merged with another one. These paths end in cacheTopicDates, which widens the update-time
 * bounds and writes the row. Topic lists are read newest first, oldest last.
 */
package com.bridatix.wozhuzhe.service;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.entity._Cach;
import com.bridatix.wozhuzhe.entity._Topic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 话题缓存管理类。
 */
public class TopicCacheManager {

    private static TopicCacheManager instance = null;

    private TopicCacheManager(){

    }

    /**
     * Synchronized so that threads racing on the first call still share a single instance.
     */
    public static synchronized TopicCacheManager getInstance(){
        if ( instance == null ){
            instance = new TopicCacheManager();
        }
        return instance;
    }

    /**
     * Returns at most count rows for the label, with the stretch that has the latest newestDate
     * first; count goes to the builder as a string limit.
     */
    public List queryTopicCaches(int count, String cachDesi){
        QueryBuilder qb = new QueryBuilder(_Cach.class)
                .appendOrderDescBy("newestDate")
                .where("entity = ? and columnName = ? and cachDesi = ? ",
                        new String[]{"topic", "createdAt", cachDesi});
        qb.limit(String.valueOf(count));
        return WZZApp.getInstance().getDatabase().query(qb);
    }

    /**
     * Deletes only _Cach rows with this label; the topic rows they describe are left in place.
     */
    public void deleteTopicCaches(String cachDesi){
        WhereBuilder wb = new WhereBuilder("entity = ? and columnName = ? and cachDesi = ? ",
                new String[]{"topic", "createdAt", cachDesi});
        WZZApp.getInstance().getDatabase().delete(_Cach.class, wb);
    }

    /**
     * 缓存话题列表。
     * @param topics
     */
    public void saveTopicCache(List topics, String cachDesi){
        // topics must be non-empty and ordered newest first, because get(0) gives the stretch's
        // newest creation date and the last element its oldest. An empty list throws
        // IndexOutOfBoundsException here.
        _Topic firstTopic = (_Topic)topics.get(0);
        _Topic lastTopic = (_Topic)topics.get(topics.size() - 1);
        // createTopicCache seeds the update-date bounds with the creation dates, so
        // cacheTopicDates widens them from there instead of starting empty.
        _Cach cach = createTopicCache(firstTopic.getCreatedAt(), lastTopic.getCreatedAt(), topics.size(), cachDesi);
        cacheTopicDates(topics, cach);
    }

    /**
     * 根据话题的更新时间对话题进行缓存。
     * @param topics
     * @param cach
     */
    public void cacheTopicDates(List topics, _Cach cach){
        if ( topics == null || topics.size() == 0 ){
            return;
        }

        // Sorts a copy, so the caller's list keeps its order; after this, the first element is
        // read as the newest update and the last as the oldest.
        topics = new ArrayList(topics);
        TopicManager.getInstance().sortTopics(topics);
        Date newUpdateDate = null;
        Date oldUpdateDate = null;
        // A row missing either bound takes both from this batch. Otherwise each bound only moves
        // outward. For example, a cached newest update of 10:00 and a batch newest of 11:00 give
        // 11:00. A batch oldest of 9:00 against a cached 8:00 leaves 8:00, because null is passed
        // on.
        if ( cach.getNewestUpdateDate() == null || cach.getOldUpdateDate() == null){
            newUpdateDate = ((_Topic)topics.get(0)).getUpdatedAt();
            oldUpdateDate = ((_Topic)topics.get(topics.size() - 1)).getUpdatedAt();
        } else {
            if ( cach.getNewestUpdateDate() != null && cach.getNewestUpdateDate().before(((_Topic) topics.get(0)).getUpdatedAt())){
                newUpdateDate = ((_Topic) topics.get(0)).getUpdatedAt();
            }
            if ( cach.getOldUpdateDate() != null && cach.getOldUpdateDate().after(((_Topic) topics.get(topics.size() - 1)).getUpdatedAt())){
                oldUpdateDate = ((_Topic) topics.get(topics.size() - 1)).getUpdatedAt();
            }
        }
        // A null argument keeps that bound as it is; the row is written to the database in every
        // case.
        updateCacheDates(cach, newUpdateDate, oldUpdateDate);
    }

    /**
     * 合并两个缓存的话题更新时间。
     * @param mergedCach
     * @param cach
     */
    public void mergeCacheDates(_Cach mergedCach, _Cach cach){
        // Keeps the later newest date and the earlier oldest date. If either cache lacks a bound,
        // that bound on mergedCach becomes null, because the local value is set without a null
        // check.
        Date newUpdateDate = null;
        Date oldUpdateDate = null;
        if ( mergedCach.getNewestUpdateDate() != null && cach.getNewestUpdateDate() != null){
            newUpdateDate = mergedCach.getNewestUpdateDate().after(cach.getNewestUpdateDate())?
                    mergedCach.getNewestUpdateDate() : cach.getNewestUpdateDate();
        }

        if ( mergedCach.getOldUpdateDate() != null && cach.getOldUpdateDate() != null){
            oldUpdateDate = mergedCach.getOldUpdateDate().before(cach.getOldUpdateDate())?
                    mergedCach.getOldUpdateDate() : cach.getOldUpdateDate();
        }
        mergedCach.setNewestUpdateDate(newUpdateDate);
        mergedCach.setOldUpdateDate(oldUpdateDate);
    }

    /**
     * 创建一个话题缓存，并save到本地。
     * @param newestDate
     * @param oldestDate
     * @param size
     * @return
     */
    private _Cach createTopicCache(Date newestDate, Date oldestDate, int size, String cachDesi) {
        _Cach cach = new _Cach();
        cach.setEntity("topic");
        cach.setColumnName("createdAt");
        cach.setCachDesi(cachDesi);
        cach.setNewestDate(newestDate);
        cach.setOldDate(oldestDate);
        cach.setNewestUpdateDate(newestDate);
        cach.setOldUpdateDate(oldestDate);
        cach.setIntervalCount(size);
        WZZApp.getInstance().getDatabase().save(cach);
        return cach;
    }

    /**
     * 更新缓存的话题更新日期，并写入数据库。
     * @param cach
     * @param newerDate
     * @param olderDate
     */
    private void updateCacheDates(_Cach cach, Date newerDate, Date olderDate) {
        // Null means "no change", which is how cacheTopicDates asks to keep a bound.
        if ( newerDate != null ){
            cach.setNewestUpdateDate(newerDate);
        }
        if ( olderDate != null ){
            cach.setOldUpdateDate(olderDate);
        }
        WZZApp.getInstance().getDatabase().update(cach);
    }

    /**
     * 在最新增量缓存中，添加比缓存还要晚的更新的消息。
     * @param topics
     * @param cach
     */
    public void appendNewerTopics(List topics, _Cach cach){
        if ( topics == null || topics.size() <= 0 ){
            return;
        }
        // The count grows by the batch size, for example 10 + 3 = 13. The batch's first topic
        // becomes newestDate, so the batch must be newest first. The row is updated here and again
        // inside cacheTopicDates.
        cach.setIntervalCount(cach.getIntervalCount() + topics.size());
        cach.setNewestDate(((_Topic) topics.get(0)).getCreatedAt());
        WZZApp.getInstance().getDatabase().update(cach);
        cacheTopicDates(topics, cach);
    }

    /**
     * 在最老增量缓存中，添加比缓存还要老的话题。
     * @param topics
     * @param cach
     */
    public void appendOlderTopics(List topics, _Cach cach){
        if ( topics == null || topics.size() <= 0 ){
            return;
        }
        cach.setIntervalCount(cach.getIntervalCount() + topics.size());
        // The batch's last topic becomes oldDate, so the batch must be ordered newest first like
        // every other list here.
        cach.setOldDate(((_Topic)topics.get(topics.size() - 1)).getCreatedAt());
        WZZApp.getInstance().getDatabase().update(cach);
        cacheTopicDates(topics, cach);
    }

    /**
     * 合并两个缓存段：将cach2删除，cach1的缓存段扩张。
     * @param cach1
     * @param cach2
     */
    public void mergeCaches(_Cach cach1, _Cach cach2){
        if (cach1 == null || cach2 == null){
            return;
        }
        // cach2 is treated as the older stretch: its oldDate replaces cach1's, and cach1 keeps its
        // newestDate. Counts add, for example 10 + 5 = 15. cach1 is saved before cach2 is deleted.
        cach1.setIntervalCount(cach1.getIntervalCount() + cach2.getIntervalCount());
        cach1.setOldDate(cach2.getOldDate());
        mergeCacheDates(cach1, cach2);
        WZZApp.getInstance().getDatabase().save(cach1);
        WZZApp.getInstance().getDatabase().delete(cach2);
    }

    /**
     * 为用户创建相关的主题缓存，并save到本地。
     * @param userId
     * @param topics
     * @return
     */
    public _Cach createUserTopicCache(String userId, List topics) {
        if ( topics == null || topics.size() == 0 ){
            return null;
        }
        // Unlike createTopicCache, this tags the row with the UserSerialTopic label and the user's
        // relationId and sets no update dates, leaving both bounds to cacheTopicDates.
        _Cach cach = new _Cach();
        cach.setEntity("topic");
        cach.setCachDesi("UserSerialTopic");
        cach.setRelationId(userId);
        cach.setColumnName("createdAt");
        cach.setNewestDate(((_Topic)topics.get(0)).getCreatedAt());
        cach.setOldDate(((_Topic)topics.get(topics.size() - 1)).getCreatedAt());
        cach.setIntervalCount(topics.size());
        WZZApp.getInstance().getDatabase().save(cach);
        cacheTopicDates(topics, cach);

        return cach;
    }

    /**
     * 通过用户ID，从用户相关的主题缓存中获取最新的主题缓存。
     * @param userId
     * @return
     */
    public _Cach getUserTopicCache(String userId){
        // Matches on relationId without checking cachDesi, and returns the row with the latest
        // newestDate, or null when the user has none.
        QueryBuilder qb = new QueryBuilder(_Cach.class)
                .appendOrderDescBy("newestDate")
                .where("entity = ? and columnName = ? and relationId = ? ",
                        new String[]{"topic", "createdAt", userId});
        List caches = WZZApp.getInstance().getDatabase().query(qb);
        if ( caches != null && caches.size() > 0 ){
            return (_Cach)caches.get(0);
        } else {
            return null;
        }
    }

}
