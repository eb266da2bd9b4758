/*
 * Stores a link between two users as an ORM row, from fromUserId to toUserId, with a one-letter
 * status. The _User objects are @Ignore and exist only in memory.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.util.Date;

@Table("_Friend")
public class _Friend {
    /**
     * The app sets this id before saving; the ORM does not generate it.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    @Ignore
    private _User fromUser;
    /**
     * setFromUser does not fill fromUserId, and setToUser does not fill toUserId, so each pair
     * needs both of its setters.
     */
    private String fromUserId;
    @Ignore
    private _User toUser;
    private String toUserId;
    /**
     * One of O/A/P/N/D, as on the server.
     */
    private String status;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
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

    public void setFromUser(_User fromUser) {
        this.fromUser = fromUser;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUser(_User toUser) {
        this.toUser = toUser;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
