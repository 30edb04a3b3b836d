/*
 * Signing and encryption helpers over strings. The two sign methods parse a flat JSON object, sort
 * its keys with a TreeMap, join the prefix and key=value pairs into one string, and return its MD5
 * digest as lowercase hex. They differ only in separators and in stripping backslashes. desEncrypt
 * encrypts the content with DES in ECB mode under an 8-byte key built from the key string and
 * returns lowercase hex, or an empty string on any failure.
 */
package com.bradevio.signing;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {
    /**
     * Hashes the bytes of the platform default charset and returns 32 lowercase hex characters, or
     * null if MD5 is unavailable.
     */
    public static String md5(String plain, int radix) {
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(plain.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String desEncrypt(String key, String content) {
        try {
            byte[] bytes = content.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(buildDesKey(key), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, keySpec);
            // The uppercase hex is lowered again, so the output uses the same form as bytesToHex;
            // for example, byte 0x0A becomes "0a".
            return bytesToUpperHex(cipher.doFinal(bytes)).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes exactly two digits, so a 16-byte digest gives 32 characters, and a
            // negative byte such as -1 formats as "ff".
            sb.append(String.format("%02x", Byte.valueOf(b)));
        }
        return sb.toString();
    }

    // Truncates or zero-pads the key bytes to the 8 bytes DES expects
    private static byte[] buildDesKey(String keyStr) {
        // For example, the 3-byte key "abc" gives a, b, c followed by five zero bytes, while a
        // 10-byte key keeps only its first 8 bytes.
        byte[] keyBytes = keyStr.getBytes();
        byte[] key = new byte[8];
        for (int i = 0; i < key.length && i < keyBytes.length; i++) {
            key[i] = keyBytes[i];
        }
        return new SecretKeySpec(key, "DES").getEncoded();
    }

    public static String signConcatenated(String prefix, String json) {
        TreeMap<String, String> map = new TreeMap<>();
        try {
            // Any JSONException while parsing or reading values ends in the empty-string return
            // below.
            JSONObject object = new JSONObject(json);
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = object.getString(key);
                map.put(key, value);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            // TreeMap iterates keys in ascending String order, so prefix "p" with
            // {"b":"2","a":"1"} joins to "pa=1b=2" with no separators.
            for (Map.Entry<String, String> element : map.entrySet()) {
                String key2 = element.getKey();
                String value2 = element.getValue();
                sb.append(key2).append("=").append(value2);
            }
            // Every backslash is removed before hashing, whereas signQuery hashes its string
            // exactly as built.
            return md5(sb.toString().replace("\\", ""), 16);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String bytesToUpperHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(data.length);
        int i = 0;
        while (i < data.length) {
            // Masking with 255 maps a signed byte to 0..255. For example, -1 gives "ff", and 10
            // gives "a", which the length check pads to "0a".
            String eachHex = Integer.toHexString(data[i] & 255);
            if (eachHex.length() < 2) {
                stringBuffer.append(0);
            }
            i++;
            stringBuffer.append(eachHex.toUpperCase());
        }
        return stringBuffer.toString();
    }

    public static String signQuery(String prefix, String json) {
        TreeMap<String, String> map = new TreeMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = object.getString(key);
                map.put(key, value);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            for (Map.Entry<String, String> element : map.entrySet()) {
                String key2 = element.getKey();
                String value2 = element.getValue();
                // Each pair is preceded by "&", so prefix "p" with {"b":"2","a":"1"} gives
                // "p&a=1&b=2" before hashing.
                sb.append("&").append(key2).append("=").append(value2);
            }
            return md5(sb.toString(), 16);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
