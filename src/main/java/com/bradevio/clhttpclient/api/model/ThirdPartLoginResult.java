/*
 * Adds a nested cloud login result to the base result fields for third-party sign-in.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a third-party login; data is the cloud login it led to.
 */
public class ThirdPartLoginResult extends CloudRequestResult {

    private CloudLoginResult data;

    public CloudLoginResult getData() {
        return data;
    }
}
