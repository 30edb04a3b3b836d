/*
 * Two MD5 helpers: md5 returns hex text, and digest returns the raw 16 bytes to other utilities in
 * this package, such as the DES key derivation.
 */
package com.v2.nhe.common.utils;

import com.bradevio.signing.SignUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lowercase hex digits.
 */
public class MD5Utils {

    public static String md5(String text) {
        return SignUtils.bytesToHex(digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is only turned into
            // an unchecked one and callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
