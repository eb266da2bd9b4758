/*
 * Stores a comment or praise on a topic as an ORM row. The topic and each related user are kept
 * twice, as a persisted id and an @Ignore object, with separate setters, so callers must keep each
 * pair in step. Only the ids survive a reload.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.util.Date;

@Table("_Comment")
public class _Comment {
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    @Ignore
    private _Topic topic;
    private String topicId;
    @Ignore
    private _User user;
    private String userId;
    @Ignore
    private _User toUser;
    private String toUserId;
    @Ignore
    private _User atUser;
    /**
     * atUser is the user being replied to; TopicCommentAdapter shows the "回复" prefix only when
     * this object, not the id, is set.
     */
    private String atUserId;
    private String content;
    /**
     * "C" comment or "P" praise.
     */
    private String type;
    private String status;
    /**
     * Queried as "true"/"false".
     */
    private boolean valid = true;
    /**
     * Starts false; setReaded is the only way it changes here.
     */
    private boolean isReaded = false;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public _Topic getTopic() {
        return topic;
    }

    public void setTopic(_Topic topic) {
        this.topic = topic;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public _User getUser() {
        return user;
    }

    public void setUser(_User user) {
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToUser(_User toUser) {
        this.toUser = toUser;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public _User getAtUser() {
        return atUser;
    }

    public void setAtUser(_User atUser) {
        this.atUser = atUser;
    }

    public String getAtUserId() {
        return atUserId;
    }

    public void setAtUserId(String atUserId) {
        this.atUserId = atUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * The server's "T"/"F": only "F" means invalid, a missing value counts as valid.
     */
    public void setValid(String valid) {
        // The value is trimmed before comparing, so " F " is invalid too, while "T", "" and null
        // count as valid.
        this.valid = valid == null || !valid.trim().equals("F");
    }

    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }
}
