/*
 * Single static signing function whose output must match what the server computes. The order of
 * the parts, the "&" separator and the UTF-8 encoding therefore have to stay as they are.
 */
package com.v2.nhe.common.utils;

import com.bradevio.signing.SignUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature of the SDK's HTTP requests (header Accept-Sign), computed the same way by the client
 * and by the server that checks it.
 */
public class SHAUtils {

    /**
     * SHA-256, as 64 lowercase hex digits, of the UTF-8 bytes of
     * accessKey + "&" + time + "&" + path + "&" + secret + "&" + data, where a null part counts as
     * an empty string.
     */
    public static String generateSign(String accessKey, String time, String path, String secret, String data) {
        // For example, accessKey "k", time "1", path "/p", secret null and data "{}" hash the text
        // "k&1&/p&&{}". A null part and an empty part give the same signature.
        String text = part(accessKey) + "&" + part(time) + "&" + part(path) + "&" + part(secret) + "&" + part(data);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return SignUtils.bytesToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String part(String value) {
        return value == null ? "" : value;
    }
}
