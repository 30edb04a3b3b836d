package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getFaceList and IOT.getDeviceFaceList.
 */
public class GetDeviceFaceResult {
}
