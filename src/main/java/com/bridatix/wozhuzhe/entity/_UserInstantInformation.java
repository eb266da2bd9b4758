/*
 * Stores one "_UserInstantInformation" row per objectId, holding the owner only as ownerId plus a
 * followCount number. toAVObject turns the row back into a cloud object that carries just the id
 * and an owner pointer rebuilt from ownerId. followCount and the dates are not copied onto that
 * object.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.avobject.UserInstantInformation;

import java.util.Date;

@Table("_UserInstantInformation")
public class _UserInstantInformation {
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private String ownerId;
    private int followCount;

    /**
     * The id and owner pointer, so the object can be saved and fetched again.
     */
    public UserInstantInformation toAVObject() {
        UserInstantInformation info = new UserInstantInformation();
        info.setObjectId(objectId);
        // The owner is a new User made from the stored id alone, so ownerId should be set before
        // this is called.
        info.setOwner(new User(ownerId));
        return info;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }
}
