package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.gbMediaControl.
 */
public class GBAPIResult {
}
