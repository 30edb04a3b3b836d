/*
 * Static conversions between numbers and little-endian byte arrays, least significant byte first,
 * plus a reader for zero-terminated UTF-8 text inside a buffer.
 */
package com.iot.common.util;

import java.nio.charset.StandardCharsets;

/**
 * Packs integers into the little-endian fields of the peer messages and reads them, and
 * zero-terminated UTF-8 strings, back.
 */
public class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] integerToFourBytes(int value) {
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Shifting by 8*i and casting keeps byte i, so 0x12345678 gives the bytes 78 56 34 12.
            result[i] = (byte) (value >> (8 * i));
        }
        return result;
    }

    public static byte[] integerToEightBytes(long value) {
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) (value >> (8 * i));
        }
        return result;
    }

    /**
     * The first four bytes as an unsigned little-endian number.
     */
    public static long fourBytesToLong(byte[] bytes) {
        // The array must hold at least four bytes, or indexing throws.
        long value = 0;
        for (int i = 3; i >= 0; i--) {
            // Masking with 0xffL stops sign extension, so the bytes FF FF FF FF give 4294967295
            // rather than -1.
            value = (value << 8) | (bytes[i] & 0xffL);
        }
        return value;
    }

    /**
     * The first eight bytes as a little-endian number.
     */
    public static long eightBytesToLong(byte[] bytes) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            // With all eight bytes the top bit becomes the sign, so eight FF bytes give -1.
            value = (value << 8) | (bytes[i] & 0xffL);
        }
        return value;
    }

    /**
     * UTF-8 text from offset up to the first zero byte, reading at most maxLength bytes; a
     * negative maxLength reads to the end of the array.
     */
    public static String byteArrayToString(byte[] data, int offset, int maxLength) {
        // A non-negative maxLength is clipped to the array length, so an over-long field cannot
        // read past the buffer.
        int end = maxLength < 0 ? data.length : Math.min(offset + maxLength, data.length);
        int index = offset;
        while (index < end && data[index] != 0) {
            index++;
        }
        // Without a zero byte the text runs to end.
        return new String(data, offset, index - offset, StandardCharsets.UTF_8);
    }
}
