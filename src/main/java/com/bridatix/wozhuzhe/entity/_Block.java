/*
 * Stores a block as an ORM row linked to its city through cityId, with name, level, counts,
 * default image and coordinates. The _City object is @Ignore, so the table keeps only the id, and
 * city is null after loading until it is set again. Because the class is Serializable, the whole
 * object, city included, can go through Java serialization.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.bridatix.wozhuzhe.avobject.Block;
import com.bridatix.wozhuzhe.avobject.City;

import java.io.Serializable;
import java.util.Date;

@Table("_Block")
public class _Block implements Serializable {
    private static final long serialVersionUID = -3312766301582945112L;
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String objectId;
    private Date createdAt;
    private Date updatedAt;
    private String name;
    /**
     * Kept in memory only; cityId is the persisted link, and setCity does not change it.
     */
    @Ignore
    private _City city;
    private String cityId;
    private String level;
    private int topiccount;
    private int usercount;
    private String defaultImage;
    private double latitude;
    private double longitude;

    /**
     * Carries the id, name, location and city, which is what Block.toEntity needs to convert it
     * back.
     */
    public Block toAVObject() {
        Block block = new Block(objectId);
        block.setName(name);
        block.setLocation(latitude, longitude);
        // A City is attached only when cityId is set, and it gets a name only if city was set too.
        // A block just read from the table therefore yields a City with an id but no name.
        if (cityId != null) {
            City c = new City();
            c.setObjectId(cityId);
            if (city != null) {
                c.setName(city.getName());
            }
            block.setCity(c);
        }
        return block;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public _City getCity() {
        return city;
    }

    public void setCity(_City city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getTopiccount() {
        return topiccount;
    }

    public void setTopiccount(int topiccount) {
        this.topiccount = topiccount;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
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
