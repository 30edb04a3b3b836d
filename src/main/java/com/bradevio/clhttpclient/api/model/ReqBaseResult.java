package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.deleteFacePic and IOT.mergePersonFace.
 */
public class ReqBaseResult {
}
