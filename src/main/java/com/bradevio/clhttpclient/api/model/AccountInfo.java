/*
 * Holds the state of the signed-in cloud account. parse copies a login answer into it, while the
 * short token and the numeric uid arrive later through their own setters. getUserId turns that uid
 * into the string form the business requests use, and toString gives a printable summary.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * The logged-in cloud account: what it logged in with and the session it holds.
 */
public class AccountInfo {

    private String account;
    private String password;
    private String email;
    private String phoneNumber;
    private String userName;
    private String token;
    private String shortToken;
    private String unifiedId;
    /**
     * Stays 0 until setUid is called, because parse does not touch it.
     */
    private long uid;

    /**
     * Takes over a successful cloud login made with account and password.
     */
    public void parse(CloudLoginResult result, String account, String password) {
        // Overwrites every field the login answer carries. shortToken and uid are left as they
        // were, so a value from an earlier session survives until its setter is called again.
        this.account = account;
        this.password = password;
        this.token = result.getToken();
        this.unifiedId = result.getUnifiedId();
        this.userName = result.getUsername();
        this.email = result.getEmail();
        this.phoneNumber = result.getMobile();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getShortToken() {
        return shortToken;
    }

    public void setShortToken(String shortToken) {
        this.shortToken = shortToken;
    }

    public String getUnifiedId() {
        return unifiedId;
    }

    public void setUnifiedId(String unifiedId) {
        this.unifiedId = unifiedId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * The account's user id as the business requests take it.
     */
    public String getUserId() {
        // Example: uid 12345 gives "12345"; before setUid is called it gives "0".
        return String.valueOf(uid);
    }

    @Override
    public String toString() {
        // Leaves out password, token and shortToken.
        return "AccountInfo{account=" + account + ", email=" + email + ", phoneNumber=" + phoneNumber
                + ", userName=" + userName + ", unifiedId=" + unifiedId + ", uid=" + uid + "}";
    }
}
