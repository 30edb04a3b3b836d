package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getInternationalizationLocale.
 */
public class GetInternationalResult {
}
