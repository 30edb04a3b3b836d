package com.bradevio.clhttpclient.api.model;

/**
 * Answer of the cloud storage's count of a camera's saved clips.
 */
public class ClipSumResult extends CloudRequestResult {
}
