/*
 * Stores a chat group as an ORM row with a name and an owner id, with its members flattened into
 * one comma-joined string. getMembers and setMembers convert between that string and a list.
 */
package com.bridatix.wozhuzhe.entity;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Table("_ChatGroup")
public class _ChatGroup {
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private String name;
    private String ownerId;
    /**
     * The member user ids, stored joined by ",".
     */
    private String strMembers = "";

    public String getObjectId() {
        return objectId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The title shown in lists and the chat header.
     */
    public String getTitle() {
        return name;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public List getMembers() {
        // Returns a new mutable list on each call, so edits reach the group only through
        // setMembers. "" gives [] and "a,b" gives [a, b].
        return strMembers.length() == 0 ? new ArrayList() : new ArrayList(Arrays.asList(strMembers.split(",")));
    }

    public void setMembers(List members) {
        // An empty list stores "", and an id containing a comma would come back split in two.
        this.strMembers = TextUtils.join(",", members);
    }

    public String getStrMembers() {
        return strMembers;
    }
}
