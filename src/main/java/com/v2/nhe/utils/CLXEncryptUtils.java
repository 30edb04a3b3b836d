/*
 * encrypt turns UTF-8 text into raw cipher bytes and base64Encode wraps them for transport; the
 * reverse path is base64Decode, then decrypt. Each call builds a new Cipher, so the methods share
 * no state.
 */
package com.v2.nhe.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV a device in AP mode hands out (their UTF-8 bytes), and
 * the Base64 (no line breaks) that carries the cipher text.
 */
public class CLXEncryptUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] base64Encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] encrypt(String message, String key, String iv)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // PKCS5 padding always adds 1 to 16 bytes, so 20 bytes of text become 32 bytes of cipher
        // text, and 16 bytes also become 32.
        return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(message.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(byte[] cipherText, String key, String iv)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // A wrong key or damaged data usually ends in BadPaddingException. A length that is not a
        // multiple of 16 gives IllegalBlockSizeException.
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(cipherText), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 length picks the AES variant: 16, 24 or 32 bytes give AES-128, -192 or
        // -256, and any other length throws InvalidKeyException. The IV must be exactly 16 bytes,
        // or InvalidAlgorithmParameterException is thrown.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
