package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.shareDevice.
 */
public class ShareDeviceResult {
}
