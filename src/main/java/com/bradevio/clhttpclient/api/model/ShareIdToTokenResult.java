package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getSharedCameraToken.
 */
public class ShareIdToTokenResult {
}
