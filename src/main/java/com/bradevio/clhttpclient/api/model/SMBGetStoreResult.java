package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.queryStore and IOT.queryStoreByName.
 */
public class SMBGetStoreResult {
}
