/*
 * Adds one callback with the sender and the raw text of each message.
 */
package com.bradevio.clsdk.protocol;

/**
 * A camera message listener that also gets each message as the text it arrived in.
 */
public interface OnCameraMessageContainsOriginListener extends OnCameraMessageListener {

    void onCameraMessageOriginString(String from, String data);
}
