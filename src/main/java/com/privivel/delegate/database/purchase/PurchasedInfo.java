/*
 * Holds one purchase row through setters only, with no getters. The strings start as null and the
 * ints as 0 until they are set.
 */
package com.privivel.delegate.database.purchase;

/**
 * One row of the purchased table: the purchase record stored for a user's device and service.
 */
public class PurchasedInfo {

    private int dbId;
    private String email;
    private String user;
    private String did;
    private int sid;
    /**
     * The purchase details as one string, stored exactly as given.
     */
    private String purchasedInfo;

    public void setDBId(int dbId) {
        this.dbId = dbId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setPurchasedInfo(String purchasedInfo) {
        this.purchasedInfo = purchasedInfo;
    }
}
