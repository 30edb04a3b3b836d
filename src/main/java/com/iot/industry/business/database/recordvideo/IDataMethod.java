/*
 * Contract for objects that turn themselves into a byte array with getBytes and rebuild their
 * state from one with parse.
 */
package com.iot.industry.business.database.recordvideo;

import com.iot.industry.codec.ByteConversionException;

import java.io.UnsupportedEncodingException;

public abstract interface IDataMethod {
    public abstract byte[] getBytes() throws ByteConversionException, UnsupportedEncodingException;
    public abstract void parse(byte[] data) throws MessageException, ByteConversionException, UnsupportedEncodingException;
}
