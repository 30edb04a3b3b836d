package com.bradevio.clhttpclient.api.model;

/**
 * Answer of collecting a time range of a camera's recording into an album.
 */
public class CollectAlbumResult extends CloudRequestResult {
}
