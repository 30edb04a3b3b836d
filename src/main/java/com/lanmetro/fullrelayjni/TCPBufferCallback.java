/*
 * The native side reports in four shapes: typed text, a typed code with text, bare text, and typed
 * numeric user data.
 */
package com.lanmetro.fullrelayjni;

/**
 * Receives what the native mp4 mux reports through Mp4MuxProxy; the recording progress arrives
 * as user data.
 */
public interface TCPBufferCallback {

    void HandleTCPBufferCB(int type, String data);

    void HandleTCPBufferCBType(int type, int code, String data);

    void HandleTCPBufferCBCommon(String data);

    void HandleTCPBufferCBUserData(int type, long code);
}
