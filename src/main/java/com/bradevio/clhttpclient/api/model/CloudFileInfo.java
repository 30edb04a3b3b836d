package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a cloud file request (file info, rename, delete); the device data layer also hands one with code -1 over when the file's storage region is not found.
 */
public class CloudFileInfo extends CloudRequestResult {
}
