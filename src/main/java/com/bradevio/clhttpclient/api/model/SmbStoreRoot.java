package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getStoreRoot.
 */
public class SmbStoreRoot {
}
