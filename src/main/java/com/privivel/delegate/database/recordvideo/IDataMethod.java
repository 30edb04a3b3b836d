/*
 * Contract for objects that fill themselves from raw bytes and serialize back.
 */
package com.privivel.delegate.database.recordvideo;

import java.io.UnsupportedEncodingException;

public interface IDataMethod {
    void parse(byte[] data);

    byte[] getBytes() throws UnsupportedEncodingException;
}
