package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getFaceLabelList.
 */
public class FaceLabelList {
}
