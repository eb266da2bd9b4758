/*
 * Maps a LiteOrm row that records an error text with a path and a creation time. It also keeps an
 * upload flag, stored as the string "T" or "F" and exposed to callers as a boolean.
 */
package com.bridatix.wozhuzhe.entity;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("_Exception")
public class _Exception implements Serializable{
    private static final long serialVersionUID = 2643698763246879171L;
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    private int id;

    private String error;
    private String path;
    private Date createDt;
    /**
     * The no-arg constructor leaves isUploaded null, so isUploaded() throws NullPointerException
     * until setUploaded or the ORM fills it.
     */
    private String isUploaded;

    public _Exception(){

    }
    /**
     * This constructor stamps the current time and marks the row as not uploaded ("F").
     */
    public _Exception(String error,String path){
        this.error = error;
        this.path = path;
        this.createDt = new Date();
        this.isUploaded = "F";
    }

    public Date getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Date createDt) {
        this.createDt = createDt;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isUploaded() {
        // Only the exact string "T" counts as uploaded, so any other stored value reads as false.
        return isUploaded.equals("T");
    }

    public void setUploaded(boolean isUploaded){
        if(isUploaded)
            this.isUploaded = "T";
        else
            this.isUploaded = "F";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
