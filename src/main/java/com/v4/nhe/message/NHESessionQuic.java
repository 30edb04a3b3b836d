package com.v4.nhe.message;

/**
 * QUIC长连接操作session
 *
 * @hide
 */
public interface NHESessionQuic extends NHEMsgSession {


}
