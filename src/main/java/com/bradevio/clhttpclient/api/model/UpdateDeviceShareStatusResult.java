package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.updateDeviceShareStatus.
 */
public class UpdateDeviceShareStatusResult {
}
