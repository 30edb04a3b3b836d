/*
 * A plain, mutable bean for one contact row, filled and read by database code through its getters
 * and setters. No value is checked, so the strings may be null and the ints stay 0 until they are
 * set.
 */
package com.privivel.delegate.database.contactsinfo;

/**
 * One row of the contacts table: name, phone, email, address, thumbnail URL and contact type.
 */
public class ContactInfo {

    /**
     * The database row id. It is 0 until setDBId is called.
     */
    private int dbId;
    private String name;
    private String phone;
    private String email;
    private String thumbnailURL;
    private String address;
    /**
     * The contact type as a bare int. This class gives the values no meaning and sets no range.
     */
    private int type;

    public int getDBId() {
        return dbId;
    }

    public void setDBId(int dbId) {
        this.dbId = dbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
