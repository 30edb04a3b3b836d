package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.deleteFaceInfo.
 */
public class DeleteFaceInfoResult {
}
