/*
 * Encrypts post bodies and parses query strings into JSON. aes256EncrypyDefault uses the fixed
 * key, which getKey fits to 32 bytes, and encrypts the UTF-8 text with AES in CBC mode with PKCS7
 * padding and a 16-byte IV filled with zeros. It returns the cipher text as lowercase hex, or ""
 * on failure. keyValueStringToJsonObject turns an a=1&b=2 string into a JSONObject of string
 * values and is used by CLH5Protocol for post URLs.
 */
package com.iot.cljsbridge.protocol;

import android.text.TextUtils;

import com.v2.nhe.common.CLLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数加密类
 *
 */
public class EncryptUtils {

    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private static final String TAG = "EncryptUtils";

    /**
     * 参数加密key长度
     */
    private final static int KEY_LENGTH = 256;

    /**
     * 加密的方法
     * 使用默认的密钥进行加密
     *
     * @param stringToEncode 待加密的字符串
     * @return 加密后的字符串
     */
    public static String aes256EncrypyDefault(String stringToEncode) {
        return aes256Encrypt(SECRET_KEY, stringToEncode);
    }

    /**
     * java 实现AES256加密算法
     *
     * @param password       密钥
     * @param stringToEncode 待加密的字符串
     * @return 加密后的字符串
     * @throws NullPointerException 密钥或待加密的字符串为空时
     */
    private static String aes256Encrypt(String password, String stringToEncode)
            throws NullPointerException {

        // Logs only the input length here; the hex result is logged after encryption.
        CLLog.i(TAG, String.format("aes256Encrypt, stringToEncode length = [%d]", stringToEncode == null ? 0 : stringToEncode.length()));

        // 必要性验证
        if (password == null || password.length() == 0) {
            // These checks run before the try block, so the NullPointerException reaches the
            // caller rather than being turned into "".
            throw new NullPointerException("Please give Password");
        }

        // 必要性验证
        if (stringToEncode == null || stringToEncode.length() == 0) {
            throw new NullPointerException("Please give text");
        }
        try {

            // Key bytes come from getKey, padded or cut to exactly 32 bytes, which selects
            // AES-256.
            final SecretKeySpec key = getKey(password);

            byte[] clearTextBytes = stringToEncode.getBytes("UTF8");
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0x00);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE,key,ivParameterSpec);
            // PKCS7 always adds 1 to 16 bytes: a 20-byte input gives 32 bytes (64 hex chars), and
            // a 16-byte input also gives 32 bytes.
            byte[] encrypedPwdBytes = cipher.doFinal(clearTextBytes);
            String resultString = bytesToHexString(encrypedPwdBytes);
            CLLog.i(TAG, String.format("aes256Encrypt, resultString = [%s]", resultString));
            return resultString;
        } catch (Exception exception) {

            // Any failure, such as a missing cipher provider or encoding, is logged and ends in
            // the "" return below.
            CLLog.e(TAG, String.format("aes256Encrypt error, exception = [%s]", exception.toString()));
        }

        return "";
    }

    /**
     * 根据密钥生成256位的AES密钥，不足32字节时补零
     *
     * @param password 密钥
     * @return 根据密钥生成的密钥标准
     * @throws UnsupportedEncodingException
     */
    private static SecretKeySpec getKey(String password) throws UnsupportedEncodingException {
        // >= 32位
        int keyLength = 256;
        // 256 / 8 = 32 key bytes.
        byte[] keyBytes = new byte[keyLength / 8];

        // explicitly fill with zeros
        Arrays.fill(keyBytes, (byte) 0x00);

        // if password is shorter then key length, it will be zero-padded
        // to key length
        byte[] passwordBytes = password.getBytes("UTF-8");

        // < 32
        int length = passwordBytes.length < keyBytes.length ? passwordBytes.length
                : keyBytes.length;
        // Example: a 10-byte password fills bytes 0 to 9 and leaves 22 zeros; a 40-byte password
        // keeps only its first 32 bytes.
        System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        return key;
    }

    /**
     * 将key value形式的String转换成JSONObject
     *
     * @return 生成的JSONObject
     */
    public static JSONObject keyValueStringToJsonObject(String keyValueString) {

        CLLog.i(TAG, String.format("start keyValueStringToJsonObject, keyValueString = [%s]", keyValueString));

        if (!TextUtils.isEmpty(keyValueString)) {

            JSONObject result = new JSONObject();

            // Empty members, as in "a=1&&b=2", are skipped; pairs are split on every '=' and kept
            // only when exactly two parts result, so "a=1=2" and "a=" are dropped. A repeated key
            // keeps its last value, and values are stored as plain strings without URL decoding.
            String[] members = keyValueString.split("&");

            int memberLength = members.length;

            for (int i = 0; i < memberLength; i ++) {

                if (!TextUtils.isEmpty(members[i])) {

                    String[] realValues = members[i].split("=");
                    if (realValues.length == 2) {

                        try {
                            result.put(realValues[0], realValues[1]);
                        } catch (JSONException exception) {

                            CLLog.e(TAG, String.format("keyValueStringToJsonObject error, exception = [%s]", exception.toString()));
                            // One failing put discards everything parsed so far.
                            return null;
                        }
                    }
                }
            }

            // Can be an empty object, as for input "x", which is still non-null; in that case
            // CLH5Protocol still strips the query from the URL.
            return result;
        } else {

            CLLog.e(TAG, "keyValueStringToJsonObject error because keyValueString is null");
        }

        // Null and empty input both give null.
        return null;
    }

    /***
     * 将指定byte数组转换成16进制字符串
     */
    private static String bytesToHexString(byte[] b) {
        StringBuilder hexString = new StringBuilder("");
        // doFinal output is never empty after padding, so the null return is not reached through
        // aes256Encrypt.
        if (b == null || b.length <= 0) {
            return null;
        }

        for (int i = 0; i < b.length; i++) {
            // Masking maps the signed byte to 0 to 255: byte -1 becomes 255 and "ff", and 0x0a
            // becomes "a", which is padded to "0a" below.
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                hexString.append(0);
            }
            hexString.append(hv);
        }
        return hexString.toString();
    }
}
