/*
 * Stores a city as an ORM row with a name and coordinates. It is Serializable so that serializing
 * a _Block, which holds a _City, does not fail.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("_City")
public class _City implements Serializable {
    private static final long serialVersionUID = 6950180345577312381L;
    /**
     * The app sets this id before saving; the ORM does not generate it.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private String name;
    /**
     * Coordinates are 0.0 until set.
     */
    private double latitude;
    private double longitude;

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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
