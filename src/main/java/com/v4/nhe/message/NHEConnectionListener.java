/*
 * Callbacks for a message session's connection: opened, text received, closed, and errors.
 */
package com.v4.nhe.message;

/**
 * @hide
 */
public interface NHEConnectionListener {
    void onOpen(int code, String message);

    void onMessage(String message);

    void onClose(int code, String message, boolean remote);

    void onError(Exception exception);
}
