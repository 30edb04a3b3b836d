/*
 * Single-method callback, generic over the result type, that receives the outcome of a pairing
 * step.
 */
package com.bradevio.smartlinkopt;

/**
 * Receives the outcome of a pairing step.
 */
public interface CLXSmartLinkCallback<T> {

    void onResponse(T data);
}
