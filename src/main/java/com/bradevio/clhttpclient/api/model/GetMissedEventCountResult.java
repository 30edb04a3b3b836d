package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getMissedEventCount.
 */
public class GetMissedEventCountResult {
}
