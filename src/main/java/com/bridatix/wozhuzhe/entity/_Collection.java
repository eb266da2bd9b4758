/*
 * Stores a user's saved topic as an ORM row that persists only topicId and ownerId. The _Topic and
 * _User objects are @Ignore and live in memory only, so they are null after loading until set
 * again.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.util.Date;

@Table("_Collection")
public class _Collection {
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private String name;
    @Ignore
    private _Topic topic;
    /**
     * setTopic does not fill topicId, so both must be set for the link to persist and to be usable
     * in memory.
     */
    private String topicId;
    @Ignore
    private _User owner;
    /**
     * Likewise, setOwner leaves ownerId as it was.
     */
    private String ownerId;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setOwner(_User owner) {
        this.owner = owner;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
