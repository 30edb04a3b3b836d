package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.confirmIfAllowShare.
 */
public class AllowShareResult {
}
