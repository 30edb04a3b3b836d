package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.saveFaceInfo.
 */
public class SaveFaceInfoResult {
}
