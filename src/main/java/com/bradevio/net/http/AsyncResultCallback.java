/*
 * Raw-typed ResultCallback2; NHEHttpClient.executeAsync delivers the response body to it as a
 * String.
 */
package com.bradevio.net.http;

public interface AsyncResultCallback extends ResultCallback2 {
}
