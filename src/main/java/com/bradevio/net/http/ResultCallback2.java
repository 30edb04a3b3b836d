/*
 * Generic callback that receives either an ApiException or a result of type T.
 */
package com.bradevio.net.http;

public interface ResultCallback2<T> {
    void onError(ApiException error);

    void onResult(T result);
}
