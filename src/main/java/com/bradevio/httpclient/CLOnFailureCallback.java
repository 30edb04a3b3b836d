/*
 * A single callback with the code and message of a parsed answer.
 */
package com.bradevio.httpclient;

/**
 * Told the code and message of every cloud answer the HTTP client parses.
 */
public interface CLOnFailureCallback {

    void onFailure(int code, String msg);
}
