/*
 * Persists a discussion topic as a row of the "_Topic" table through LiteOrm annotations, keyed by
 * an objectId the caller supplies. Owner and block are held twice: as @Ignore object references
 * that are never stored, and as stored id strings, so a row read back carries only ownerId and
 * blockId until something sets the objects. The praise methods change praiseCount, curUserPraise
 * and isPraiseNeedUpdate together as one step. toAVObject builds the cloud-side Topic from just
 * the id and title.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.bridatix.wozhuzhe.avobject.Topic;

import java.util.Date;
import java.util.List;

@Table("_Topic")
public class _Topic {
    /**
     * BY_MYSELF means the ORM does not generate the key, so objectId has to be set before the row
     * is saved.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    /**
     * Not stored; after a database load owner is null and only ownerId is filled in, until
     * setOwner is called.
     */
    @Ignore
    private _User owner;
    private String ownerId;
    @Ignore
    private _Block block;
    private String blockId;
    private String content;
    private String title;
    private String type;
    private String faceimg;
    private String originimg;
    /**
     * All four counters are stored columns; only commentCount and praiseCount have local change
     * methods, the other two are set from outside.
     */
    private int commentCount;
    private int complaintCount;
    private int praiseCount;
    private int referenceCount;
    /**
     * The flags are queried as "true"/"false". A topic is shown locally until hidden here.
     */
    private boolean isAVOSVaild = true;
    private boolean isLocalVaild = true;
    /**
     * Set by both praise methods whenever praiseCount changes; nothing in this class clears it
     * except a call to setPraiseNeedUpdate.
     */
    private boolean isPraiseNeedUpdate = false;
    /**
     * Whether the signed-in user has praised this topic; the praise methods read it to decide
     * whether the count may change.
     */
    private boolean curUserPraise = false;
    /**
     * Raw, unstored lists that stay null until their setters are called.
     */
    @Ignore
    private List comments;
    @Ignore
    private List praiseComments;

    /**
     * A pointer with the title, which a Collection copies as its name.
     */
    public Topic toAVObject() {
        Topic topic = new Topic(objectId);
        topic.setTitle(title);
        return topic;
    }

    /**
     * Praising marks the topic for the next praise sync; a topic already praised stays as it is.
     */
    public void incrementPraiseLocal() {
        // The guard makes repeated praising count once: praiseCount 4 becomes 5 on the first call
        // and stays 5 on a second.
        if (!curUserPraise) {
            praiseCount++;
            curUserPraise = true;
            isPraiseNeedUpdate = true;
        }
    }

    /**
     * Undoes only a praise the current user holds, so 5 with curUserPraise true becomes 4, and a
     * second call leaves 4.
     */
    public void decrementPraiseLocal() {
        if (curUserPraise) {
            praiseCount--;
            curUserPraise = false;
            isPraiseNeedUpdate = true;
        }
    }

    /**
     * No guard and no sync flag: each call adds one to the stored count.
     */
    public void incrementCommentLocal() {
        commentCount++;
    }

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

    public _User getOwner() {
        return owner;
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

    public _Block getBlock() {
        return block;
    }

    public void setBlock(_Block block) {
        this.block = block;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFaceimg() {
        return faceimg;
    }

    public void setFaceimg(String faceimg) {
        this.faceimg = faceimg;
    }

    public String getOriginimg() {
        return originimg;
    }

    public void setOriginimg(String originimg) {
        this.originimg = originimg;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComplaintCount(int complaintCount) {
        this.complaintCount = complaintCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setReferenceCount(int referenceCount) {
        this.referenceCount = referenceCount;
    }

    public void setAVOSVaild(boolean isAVOSVaild) {
        this.isAVOSVaild = isAVOSVaild;
    }

    public void setLocalVaild(boolean isLocalVaild) {
        this.isLocalVaild = isLocalVaild;
    }

    public void setPraiseNeedUpdate(boolean isPraiseNeedUpdate) {
        this.isPraiseNeedUpdate = isPraiseNeedUpdate;
    }

    public boolean isCurUserPraise() {
        return curUserPraise;
    }

    public void setCurUserPraise(boolean curUserPraise) {
        this.curUserPraise = curUserPraise;
    }

    public List getComments() {
        return comments;
    }

    public void setComments(List comments) {
        this.comments = comments;
    }

    public List getPraiseComments() {
        return praiseComments;
    }

    public void setPraiseComments(List praiseComments) {
        this.praiseComments = praiseComments;
    }
}
