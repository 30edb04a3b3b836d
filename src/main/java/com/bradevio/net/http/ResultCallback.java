/*
 * Receives either a coded failure or a typed successful result.
 */
package com.bradevio.net.http;

public interface ResultCallback<T> {

    void onFailure(int code, String error);

    void onSuccess(int source, String msg, T result);
}
