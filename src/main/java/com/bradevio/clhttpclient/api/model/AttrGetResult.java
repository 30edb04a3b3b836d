package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getServiceAttribute.
 */
public class AttrGetResult {
}
