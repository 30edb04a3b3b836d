package com.v4.nhe.message;

/**
 * WebSocket长连接操作session
 *
 * @hide
 */

public interface NHESessionWebSocket extends NHEMsgSession {


}
