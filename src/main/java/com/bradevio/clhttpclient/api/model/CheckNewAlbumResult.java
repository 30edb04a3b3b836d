package com.bradevio.clhttpclient.api.model;

/**
 * Answer of the cloud storage's check for new albums.
 */
public class CheckNewAlbumResult extends CloudRequestResult {
}
