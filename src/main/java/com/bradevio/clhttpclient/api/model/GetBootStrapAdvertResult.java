package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getStartPage.
 */
public class GetBootStrapAdvertResult {
}
