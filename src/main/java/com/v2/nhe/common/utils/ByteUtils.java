package com.v2.nhe.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * Packs integers into the 4-byte little-endian fields of the peer protocol and reads them and
 * zero-terminated strings back.
 */
public class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] integerToFourBytes(int value) {
        byte[] result = new byte[4];
        result[0] = (byte) (value & 0xff);
        result[1] = (byte) ((value >> 8) & 0xff);
        result[2] = (byte) ((value >> 16) & 0xff);
        result[3] = (byte) ((value >> 24) & 0xff);
        return result;
    }

    /**
     * Reads the first four bytes as an unsigned little-endian number.
     */
    public static long fourBytesToLong(byte[] bytes) throws UtilException {
        if (bytes == null || bytes.length < 4) {
            throw new UtilException("need 4 bytes to read an integer");
        }
        return (bytes[0] & 0xffL)
                | ((bytes[1] & 0xffL) << 8)
                | ((bytes[2] & 0xffL) << 16)
                | ((bytes[3] & 0xffL) << 24);
    }

    /**
     * UTF-8 text from offset up to the first zero byte, reading at most maxLength bytes (a
     * negative maxLength reads to the end of the array).
     */
    public static String byteArrayToString(byte[] data, int offset, int maxLength) {
        int end = maxLength < 0 ? data.length : Math.min(offset + maxLength, data.length);
        int index = offset;
        while (index < end && data[index] != 0) {
            index++;
        }
        return new String(data, offset, index - offset, StandardCharsets.UTF_8);
    }
}
