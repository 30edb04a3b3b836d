/*
 * Thin static wrappers: the cipher calls and Base64 decoding go to CLXEncryptUtils, while encoding
 * uses android.util.Base64 directly.
 */
package com.iot.common.ap;

import android.util.Base64;

import com.v2.nhe.utils.CLXEncryptUtils;

/**
 * AES/CBC/PKCS5Padding with a text key and IV (their UTF-8 bytes, 16 for AES-128), plus the
 * Base64 step that carries cipher text as a string; the cipher is the SDK's CLXEncryptUtils.
 */
public class AESEncryptUtils {

    private AESEncryptUtils() {
    }

    public static byte[] aesEncrypt(String content, String key, String iv) throws Exception {
        return CLXEncryptUtils.encrypt(content, key, iv);
    }

    public static String aesDecrypt(byte[] data, String key, String iv) throws Exception {
        return CLXEncryptUtils.decrypt(data, key, iv);
    }

    public static String base64Encode(byte[] data) {
        // NO_WRAP leaves out line breaks, so the encoded cipher text fits in one preference value.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String data) {
        return CLXEncryptUtils.base64Decode(data);
    }
}
