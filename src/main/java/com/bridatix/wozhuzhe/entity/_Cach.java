/*
 * Defines a table row for the LiteOrm database, marked by its @Table and @PrimaryKey annotations.
 * It holds an entity name and a column name, two date bounds and two update-date bounds, an
 * interval counter and a relation id. Every member is a plain getter or setter, and no method
 * links one field to another, so callers must keep the values consistent themselves. The class is
 * Serializable, so the serialVersionUID must stay fixed for stored serialized copies to read back.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("_Cach")
public class _Cach implements Serializable {
    private static final long serialVersionUID = 1893086702774979504L;
    /**
     * The database assigns objectId as an auto-increment key, so a new instance holds 0 until the
     * database sets it.
     */
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int objectId;
    /**
     * entity and columnName start as empty strings rather than null, so they stay non-null unless
     * a setter passes null.
     */
    private String entity = "";
    private String columnName = "";
    private String cachDesi;
    /**
     * All four Date fields start as null, and none of the setters fills them in from another
     * field.
     */
    private Date newestDate;
    private Date oldDate;
    private Date newestUpdateDate;
    private Date oldUpdateDate;
    /**
     * intervalCount starts at 0, and only setIntervalCount changes it.
     */
    private int intervalCount = 0;
    private String relationId;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Date getNewestDate() {
        return newestDate;
    }

    public void setNewestDate(Date newestDate) {
        this.newestDate = newestDate;
    }

    public Date getOldDate() {
        return oldDate;
    }

    public void setOldDate(Date oldDate) {
        this.oldDate = oldDate;
    }

    public int getIntervalCount() {
        return intervalCount;
    }

    public void setIntervalCount(int intervalCount) {
        this.intervalCount = intervalCount;
    }

    public String getCachDesi() {
        return cachDesi;
    }

    public void setCachDesi(String cachDesi) {
        this.cachDesi = cachDesi;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public Date getNewestUpdateDate() {
        return newestUpdateDate;
    }

    public void setNewestUpdateDate(Date newestUpdateDate) {
        this.newestUpdateDate = newestUpdateDate;
    }

    public Date getOldUpdateDate() {
        return oldUpdateDate;
    }

    public void setOldUpdateDate(Date oldUpdateDate) {
        this.oldUpdateDate = oldUpdateDate;
    }
}
