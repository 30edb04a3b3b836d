package com.bradevio.clhttpclient.api.model;

/**
 * One storage server's page of a camera's albums.
 */
public class GetAlbumListResult extends CloudRequestResult {
}
