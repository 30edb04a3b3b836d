package com.iot.industry.business.utils;

import com.iot.common.IPCamApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts cached camera images in place, so they are not kept on storage as plain pictures, and
 * turns them back. An encrypted file starts with a marker; the player also writes plain captures
 * to the same paths, so a file without the marker counts as plain, encrypting a marked file and
 * decrypting a plain one do nothing. AES with key and IV from the MD5 of the package name, as
 * EncryptPreference does for its values.
 */
public class FileEnDecryptUtils {

    private static final byte[] MARK = "CLENC1".getBytes(StandardCharsets.US_ASCII);

    public static void encryptFile(String path) {
        try {
            byte[] data = readFile(path);
            if (isEncrypted(data)) {
                return;
            }
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(data);
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(MARK);
                out.write(encrypted);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void decryptFile(String path) {
        try {
            byte[] data = readFile(path);
            if (!isEncrypted(data)) {
                return;
            }
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(decrypt(data));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The plain content of a file's bytes: decrypted when they carry the marker, else as given.
     */
    public static byte[] decrypt(byte[] data) throws GeneralSecurityException {
        if (!isEncrypted(data)) {
            return data;
        }
        return cipher(Cipher.DECRYPT_MODE).doFinal(data, MARK.length, data.length - MARK.length);
    }

    private static boolean isEncrypted(byte[] data) {
        return data.length >= MARK.length && Arrays.equals(Arrays.copyOf(data, MARK.length), MARK);
    }

    static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest(IPCamApplication.getContext().getPackageName().getBytes(StandardCharsets.UTF_8));
        String hash = String.format("%032x", new BigInteger(1, digest));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash.substring(0, 16).getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(hash.substring(16, 32).getBytes(StandardCharsets.US_ASCII)));
        return cipher;
    }
}
