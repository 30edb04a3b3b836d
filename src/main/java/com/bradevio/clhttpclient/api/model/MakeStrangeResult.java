package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.makePersonStranger.
 */
public class MakeStrangeResult {
}
