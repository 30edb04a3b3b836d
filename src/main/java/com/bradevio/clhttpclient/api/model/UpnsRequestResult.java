package com.bradevio.clhttpclient.api.model;

/**
 * Answer type of a push subscription request; the app passes no callback, so nothing of it is
 * read.
 */
public class UpnsRequestResult {
}
