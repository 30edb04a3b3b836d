package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getPersonFaceInfo.
 */
public class PersonFaceInfoResult {
}
