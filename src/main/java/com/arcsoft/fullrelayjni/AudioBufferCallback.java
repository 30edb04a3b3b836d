/*
 * A one-method listener; each recorded audio chunk arrives with its length, stream id and type.
 */
package com.arcsoft.fullrelayjni;

/**
 * Receives the audio the native audio buffer records during a talk session.
 */
public interface AudioBufferCallback {

    void HandleAudioBufferCB(byte[] data, int len, int streamId, int type);
}
