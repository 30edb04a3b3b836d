/*
 * Fields are named after the answer's keys. AccountInfo.parse reads them through the camel-case
 * getters to fill in the signed-in account.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a cloud login (password or token): the session token and who logged in.
 */
public class CloudLoginResult extends CloudRequestResult {

    private String token;
    /**
     * Snake-case to match the answer key; getUnifiedId exposes it.
     */
    private String unified_id;
    private String username;
    private String email;
    private String mobile;

    public String getToken() {
        return token;
    }

    public String getUnifiedId() {
        return unified_id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
