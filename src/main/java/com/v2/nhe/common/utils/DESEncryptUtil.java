/*
 * Single static encrypt helper whose key comes from CLSDK.getProductSecret, so the product secret
 * must be set before any call.
 */
package com.v2.nhe.common.utils;

import com.bradevio.signing.SignUtils;
import com.v2.nhe.CLSDK;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the JSON that the purchase pages receive in their URL. DES/ECB/PKCS5Padding over the
 * UTF-8 text; the key is the first 8 bytes of the MD5 of the product secret; the result is
 * lowercase hex, so it goes into a URL as it is.
 */
public class DESEncryptUtil {

    public static String encrypt(String text) throws Exception {
        byte[] key = new byte[8];
        // MD5 yields 16 bytes, and only the first 8 are used because a DES key is 8 bytes long.
        System.arraycopy(MD5Utils.digest(CLSDK.getProductSecret().getBytes(StandardCharsets.UTF_8)), 0, key, 0, 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        // PKCS5 padding rounds up to whole 8-byte blocks, so 10 bytes of text become 16 bytes of
        // ciphertext, or 32 hex digits.
        return SignUtils.bytesToHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
