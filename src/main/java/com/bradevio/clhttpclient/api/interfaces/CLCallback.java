/*
 * Single-method callback through which a request hands back its parsed answer.
 */
package com.bradevio.clhttpclient.api.interfaces;

/**
 * Receives the answer of one SDK request: the parsed result, or null when the request failed.
 */
public interface CLCallback<T> {

    void onResponse(T result);
}
