/*
 * Generic single-method callback, where T is the type of the reply each request chooses.
 */
package com.v2.nhe.apdevice;

/**
 * Receives the reply of a camera in AP mode.
 */
public interface CLXApDeviceCallback<T> {

    void onResponse(T data);
}
