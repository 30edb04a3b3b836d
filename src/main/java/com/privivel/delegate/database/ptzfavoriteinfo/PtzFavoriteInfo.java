/*
 * Plain in-memory record for one PTZ favorite row. Its static parse builds it from a cursor by
 * column position, following the ptzfavorite table's column order.
 */
package com.privivel.delegate.database.ptzfavoriteinfo;

import android.database.Cursor;

public class PtzFavoriteInfo {
    private String fId;
    private String srcId;
    private String name;
    private String picUrl;
    private String createdTime;
    private int tilt;
    private int pan;
    private int status;

    /**
     * Reads columns 1 to 8 by index and skips index 0, the _id row id. This matches
     * PtzFavoriteInfoAdapter's default Columns order, so a cursor with any other projection would
     * fill the fields wrongly. A null cursor gives null.
     */
    public static PtzFavoriteInfo parse(Cursor cursor) {
        if (cursor != null) {
            PtzFavoriteInfo frInfo = new PtzFavoriteInfo();
            frInfo.setPtzId(cursor.getString(1));
            frInfo.setSrcId(cursor.getString(2));
            frInfo.setName(cursor.getString(3));
            frInfo.setPicPath(cursor.getString(4));
            frInfo.setCreatedTime(cursor.getString(5));
            frInfo.setTilt(cursor.getInt(6));
            frInfo.setPan(cursor.getInt(7));
            frInfo.setStatus(cursor.getInt(8));

            return frInfo;
        }
        return null;
    }

    public PtzFavoriteInfo() {
    }

    /**
     * The ptz id accessors are backed by the fId field, which maps to the ptzId column.
     */
    public void setPtzId(String id) {
        this.fId = id;
    }

    public String getPtzId() {
        return fId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getSrcId() {
        return srcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The pic path accessors are backed by the picUrl field and its column.
     */
    public String getPicPath() {
        return picUrl;
    }

    public void setPicPath(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime){
        this.createdTime = createdTime;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public int getTilt(){
        return tilt;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public int getPan(){
        return pan;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus(){
        return status;
    }
}
