package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getFacePicList by person.
 */
public class FacePicList {
}
