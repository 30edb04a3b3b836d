package com.bradevio.clhttpclient.api.model;

/**
 * The pictures of one album.
 */
public class GetAlbumPicListResult extends CloudRequestResult {
}
