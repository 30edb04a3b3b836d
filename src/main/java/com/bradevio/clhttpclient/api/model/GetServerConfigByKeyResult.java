package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getServerConfigByKey.
 */
public class GetServerConfigByKeyResult {
}
