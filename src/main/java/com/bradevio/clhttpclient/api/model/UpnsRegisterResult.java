package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.registerNotice.
 */
public class UpnsRegisterResult {
}
