/*
 * getBytes encodes a peer-link message and parse fills one from received bytes, and both may throw
 * UtilException.
 */
package com.bradevio.clsdk.p2p;

import com.v2.nhe.common.utils.UtilException;

import java.io.UnsupportedEncodingException;

/**
 * A binary message of the peer link.
 */
public interface ProtocolMessage {

    byte[] getBytes() throws UtilException, UnsupportedEncodingException;

    void parse(byte[] data) throws UtilException;
}
