package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getWiredDeviceBindStatus.
 */
public class WiredDeviceBindStatus {
}
