package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getFacePicList by device.
 */
public class GetFacePicResult {
}
