/*
 * Persists a user as a row of the "_User" table and keeps one process-wide cached current user.
 * getCurUser compares the cached row's objectId with the signed-in id from User and reloads
 * through UserService only when they differ. With nobody signed in it returns whatever was cached
 * last, unchanged. Equality and hashing use objectId alone, so two loaded copies of the same user
 * match in sets, maps and list removal.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.service.UserService;

import java.io.Serializable;
import java.util.Date;

@Table("_User")
public class _User implements Serializable {
    private static final long serialVersionUID = 4172633470118623045L;
    /**
     * The signed-in user's row, read back from the local database when the signed-in id changes.
     */
    private static _User curUser;

    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private String username;
    private String email;
    private String userPictureUrl;
    /**
     * Not stored; after a load only blockId is set and block stays null until setBlock.
     */
    @Ignore
    private _Block block;
    private String blockId;
    private String background;
    private int score;
    private String alais;
    private String gender;
    private String sign;
    private Date birthday;
    private int followCount;
    private String sortLetters;

    public static _User getCurUser() {
        String id = User.getCurrentUserId();
        // Example: cached id "a" and signed-in id "b" trigger a reload, while matching ids skip
        // the database. A null result is cached too, and the curUser == null test makes the next
        // call try again.
        if (id != null && (curUser == null || !id.equals(curUser.getObjectId()))) {
            curUser = UserService.getInstance().loadCurrentUser();
        }
        return curUser;
    }

    public static void setCurUser(_User user) {
        curUser = user;
    }

    /**
     * Changes only this object's count; nothing is saved to the database here.
     */
    public void incrementFollowCountLocal() {
        this.followCount++;
    }

    @Override
    public boolean equals(Object o) {
        // Users match by objectId alone; when this user's objectId is null the method returns
        // false for every argument.
        return o instanceof _User && objectId != null && objectId.equals(((_User) o).objectId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: users with the same objectId share a hash, and every null id hashes
        // to 0.
        return objectId == null ? 0 : objectId.hashCode();
    }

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAlais() {
        return alais;
    }

    public void setAlais(String alais) {
        this.alais = alais;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * Users that were never sorted by letter fall in the "#" group.
     */
    public String getSortLetters() {
        return sortLetters == null ? "#" : sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
