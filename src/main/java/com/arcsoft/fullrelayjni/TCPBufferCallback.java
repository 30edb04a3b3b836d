/*
 * One listener with five abstract entry points, one for each kind of report, so an implementer
 * must handle all five because none has a default.
 */
package com.arcsoft.fullrelayjni;

/**
 * Receives what the native TCP buffer reports through TCPBufferProxy: results, typed messages
 * with binary data, common (JSON) messages, internal requests and user data.
 */
public interface TCPBufferCallback {

    void HandleTCPBufferCB(int res, String msg);

    void HandleTCPBufferCBCommon(String msg);

    void HandleTCPBufferCBInternal(int type, String msg);

    void HandleTCPBufferCBType(int type, int ret, String msg, byte[] data);

    void HandleTCPBufferCBUserData(int type, long code);
}
