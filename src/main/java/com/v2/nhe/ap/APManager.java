/*
 * Drives a local UDP exchange with a device in access-point setup mode: it lists the Wi-Fi
 * networks the device sees, obtains an AES key and IV from it, and sends it encrypted join
 * parameters. Every request is a small JSON object with a numeric request code (1 key, 3 join, 5
 * list), sent to BROADCAST_IP on port 20188 and answered with one JSON reply. initBroadcastIP must
 * run first, since every sender is built from that static address. All requests share the single
 * udpSender field: each stops any previous sender, creates its own and stops it again in finally,
 * so calls are meant to run one at a time.
 */
package com.v2.nhe.ap;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.v2.nhe.apdevice.CLXApDeviceCallback;
import com.v2.nhe.udp.UDPSender;
import com.v2.nhe.utils.CLXEncryptUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class APManager {
    /**
     * Key material from a request-1 reply. key and iv hold the Base64-decoded bytes as UTF-8
     * strings, cut at the first zero byte, and are only filled when mode is 1.
     */
    public static class EncryptKey {
        public String reply;
        public int mode;
        public String key;
        public String iv;
    }

    /**
     * One entry of the device's wifilist reply; mode is passed back unchanged in the join request.
     */
    public static class WiFiInfo {
        public String ssid;
        public String bssid;
        public int mode;
        public String signal;
    }

    /**
     * Static and shared by every instance; set by initBroadcastIP and reset to null by clear.
     */
    public static String BROADCAST_IP;
    public static String TAG = "APManager";
    private static volatile APManager instance;
    /**
     * Passed to every UDPSender as its reply timeout.
     */
    private static final int TIMEOUT = 5;

    /**
     * Holds at most one live sender; each request replaces it and the finally blocks null it, so
     * it is empty between calls.
     */
    private UDPSender udpSender;
    public static final int DES_PORT = 20188;
    public static final String BROADCAST_SETTING = "iot.ap.broadcast";

    private APManager() {
    }

    /**
     * Drops the singleton and the broadcast address, so the next getInstance builds a fresh
     * manager and initBroadcastIP has to run again.
     */
    public static void clear() {
        instance = null;
        BROADCAST_IP = null;
    }

    /**
     * Double-checked locking on the volatile field creates one instance even when several threads
     * call this at once.
     */
    public static APManager getInstance() {
        if (instance == null) {
            synchronized (APManager.class) {
                if (instance == null) {
                    instance = new APManager();
                }
            }
        }
        return instance;
    }


    /**
     * Whenever the device answers, returns a list, which is empty when the reply has no wifilist.
     * Returns null when nothing comes back or anything throws.
     */
    public ArrayList<WiFiInfo> getWiFiList() {
        try {
            if (null != udpSender) {
                udpSender.stop();
                udpSender = null;
            }

            JSONObject object = new JSONObject();
            object.putOpt("request", 5);
            final byte[] sendData = object.toString().getBytes();
            udpSender = new UDPSender(sendData, sendData.length, BROADCAST_IP, DES_PORT, TIMEOUT);
            String result = udpSender.sendData();
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonResult = new JSONObject(result);
                ArrayList<WiFiInfo> list = new ArrayList<>();
                JSONArray jsonArray = jsonResult.optJSONArray("wifilist");
                if (null != jsonArray && jsonArray.length() > 0) {
                    WiFiInfo wiFiInfo = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        wiFiInfo = new WiFiInfo();
                        wiFiInfo.bssid = jsonArray.optJSONObject(i).optString("bssid");
                        wiFiInfo.ssid = jsonArray.optJSONObject(i).optString("ssid");
                        wiFiInfo.mode = jsonArray.optJSONObject(i).optInt("mode");
                        wiFiInfo.signal = jsonArray.optJSONObject(i).optString("signal");
                        list.add(wiFiInfo);
                    }
                }
                return list;
            }


        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
        } finally {
            if (null != udpSender) {
                udpSender.stop();
                udpSender = null;
            }
        }
        return null;
    }

    /**
     * Sends the same request as getWiFiList but hands back the whole reply object unparsed, or
     * null on no reply or an error.
     */
    public JSONObject getWiFiListJson() {
        try {
            if (null != udpSender) {
                udpSender.stop();
                udpSender = null;
            }

            JSONObject object = new JSONObject();
            object.putOpt("request", 5);
            final byte[] sendData = object.toString().getBytes();
            udpSender = new UDPSender(sendData, sendData.length, BROADCAST_IP, DES_PORT, TIMEOUT);
            String result = udpSender.sendData();
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonResult = new JSONObject(result);
                return jsonResult;
            }


        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
        } finally {
            if (null != udpSender) {
                udpSender.stop();
                udpSender = null;
            }
        }
        return null;
    }


    /**
     * Returns the device's integer result for the join request, or -1 when no key is obtained, no
     * reply arrives or anything throws. The callback receives the exact JSON about to be sent, or
     * null when no key could be obtained.
     */
    public int addToWifi(WiFiInfo wiFiInfo, String regToken, String zone, String ak,
                         String sk, String ssid, int wifiType, int addMode, CLXApDeviceCallback<String> callback) {
        try {
            // The key exchange runs first and closes its own sender, so the join request always
            // gets a new one.
            EncryptKey encryptKey = requestEncryptKey();
            if (null != encryptKey) {
                if (null != udpSender) {
                    udpSender.stop();
                    udpSender = null;
                }
                JSONObject object = new JSONObject();
                object.putOpt("request", 3);
                // encrypt returns null for an empty or failed value, and putOpt leaves out any key
                // whose value is null, so such fields are simply absent from the request.
                object.putOpt("ssid", encrypt(encryptKey, wiFiInfo.ssid));
                object.putOpt("password", encrypt(encryptKey, regToken));

                object.putOpt("mode", wiFiInfo.mode);
                object.putOpt("user", encrypt(encryptKey, zone));
                object.putOpt("token", encrypt(encryptKey, ak));
                // locale, qkey, regtype and hide are sent unencrypted; regtype carries wifiType as
                // a string.
                object.putOpt("locale", sk);
                object.putOpt("qkey", ssid);
                object.putOpt("regtype", String.valueOf(wifiType));
                object.putOpt("hide", addMode);

                Log.d(TAG, "addToWifi input string is " + object.toString());

                if (null != callback) {
                    callback.onResponse(object.toString());
                }

                final byte[] addData = object.toString().getBytes();
                udpSender = new UDPSender(addData, addData.length, BROADCAST_IP, DES_PORT, TIMEOUT);
                String result = udpSender.sendData();
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonResult = new JSONObject(result);
                    return jsonResult.optInt("result");
                }
                // An empty reply from the sender counts as failure.
                return -1;
            } else {
                Log.e(TAG, "encryptKey is null");
                if (null != callback) {
                    callback.onResponse(null);
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
        } finally {
            if (null != udpSender) {
                udpSender.stop();
                udpSender = null;
            }
        }
        return -1;
    }

    /**
     * Sends request code 1 and builds an EncryptKey only when the reply's mode is 1. Any other
     * mode, an empty or non-JSON reply, or an exception gives null.
     */
    private EncryptKey requestEncryptKey() {
        EncryptKey encryptKey = null;
        try {
            if (null != udpSender) {
                udpSender.stop();
                udpSender = null;
            }

            JSONObject object = new JSONObject();
            object.putOpt("request", 1);
            object.putOpt("public", "slonmarfg");
            final byte[] sendData = object.toString().getBytes();
            udpSender = new UDPSender(sendData, sendData.length, BROADCAST_IP, DES_PORT, TIMEOUT);
            String result = udpSender.sendData();
            JSONObject jsonResult = new JSONObject(result);
            encryptKey = new EncryptKey();
            encryptKey.reply = jsonResult.optString("reply");
            encryptKey.mode = jsonResult.optInt("mode");
            if (encryptKey.mode == 1) {
                // key and iv arrive Base64-encoded and are decoded without line wrapping before
                // being turned into strings.
                byte[] keyBytes = Base64.decode(jsonResult.optString("key"), Base64.NO_WRAP);
                encryptKey.key = bytesToString(keyBytes, 0, keyBytes.length, "utf-8");
                byte[] ivBytes = Base64.decode(jsonResult.optString("iv"), Base64.NO_WRAP);
                encryptKey.iv = bytesToString(ivBytes, 0, ivBytes.length, "utf-8");
            } else {
                encryptKey = null;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
            encryptKey = null;
        } finally {
            if (null != udpSender) {
                udpSender.stop();
                udpSender = null;
            }
        }
        return encryptKey;
    }

    /**
     * Returns the Base64 ciphertext of data, or null for a missing key, empty data or an
     * encryption error.
     */
    private String encrypt(EncryptKey encryptKey, String data) {
        if (encryptKey == null || TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return encryptAes(data, encryptKey.key, encryptKey.iv);
        } catch (Exception e) {
            Log.e(TAG, "Exception" + e.toString());
        }
        return null;
    }

    private static String decryptAes(String cipherText, String keyStr, String ivStr)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (cipherText.isEmpty()) {
            return null;
        } else {
            String plainText = CLXEncryptUtils.decrypt(CLXEncryptUtils.base64Decode(cipherText), keyStr, ivStr);
            return plainText;
        }
    }

    /**
     * Walks all interfaces: an address on wlan0 ends the search, while an address on eth0 is kept
     * and the walk goes on. Returns an empty string when no interface yields one.
     */
    private static String getLocalIpAddress() {
        String ipaddress = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();

                if (intf.getName().toLowerCase().equals("wlan0")) {
                    ipaddress = getInterfaceIp(intf);
                    if (ipaddress != "") {
                        break;
                    }
                } else if (intf.getName().toLowerCase().equals("eth0")) {
                    ipaddress = getInterfaceIp(intf);
                }
            }
        } catch (Exception ex) {
            System.out.println(String.format("Exception, [%s]", ex.toString()));
        }
        return ipaddress;
    }

    /**
     * Returns the first non-loopback address of the interface in dotted-quad form whose four
     * octets all fall in 0..255, or an empty string.
     */
    private static String getInterfaceIp(NetworkInterface intf) {
        String ipaddress = "";
        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
        while (enumIpAddr.hasMoreElements()) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress()) {
                String ip = inetAddress.getHostAddress().toString();
                // The pattern only admits dotted-quad text, so IPv6 addresses are skipped here.
                Pattern pattern = Pattern.compile("[0-9]{1,3}+.[0-9]{1,3}+.[0-9]{1,3}+.[0-9]{1,3}");
                Matcher m = pattern.matcher(ip);
                if (m.matches() == false) {
                    continue;
                }
                // check that each of the four octets is in 0..255
                String[] nums = ip.split("\\.");

                boolean isipnum = false;
                int numsipnum = 0;

                if (4 == nums.length) {
                    int i = 0;
                    for (i = 0; i < 4; i++) {
                        if ((Integer.parseInt(nums[i]) >= 0)
                                && (Integer.parseInt(nums[i]) < 256)) {
                            if (i == 3) {
                                numsipnum = 1;
                            }
                        } else {
                            break;
                        }
                    }
                    if (numsipnum == 1) {
                        isipnum = true;
                    }
                }

                if (isipnum) {
                    ipaddress = ip;
                    break;
                }
            }
        }
        return ipaddress;
    }

    /**
     * Returns true when a target address was set, either from the system property or from this
     * device's own address.
     */
    public boolean initBroadcastIP() {
        // the setting iot.ap.broadcast names the address to reach the camera at, in place of the subnet's
        BROADCAST_IP = System.getProperty(BROADCAST_SETTING);
        if (!TextUtils.isEmpty(BROADCAST_IP)) {
            return true;
        }
        BROADCAST_IP = getLocalIpAddress();
        if (!TextUtils.isEmpty(BROADCAST_IP)) {
            String[] nums = BROADCAST_IP.split("\\.");
            BROADCAST_IP = nums[0] + "." + nums[1] + "." + nums[2] + ".255";
        }
        return !TextUtils.isEmpty(BROADCAST_IP);
    }

    // 将字节数组转换为字符串
    private static String bytesToString(byte[] b, int offset, int maxLength, String charset) {
        // Converts b from offset for up to maxLength bytes, where a negative maxLength means to
        // the end of the array; a negative offset is treated as 0.
        if (offset < 0) {
            offset = 0;
        }
        String strResult = null;
        try {
            int finalLength = maxLength < 0 ? b.length : Math.min(maxLength + offset, b.length);
            for (int i = offset; i < finalLength; ++i) {
                if (b[i] == 0) // 遇到 \0 结束
                {
                    finalLength = i;
                    break;
                }
            }
            // No string is built when the array is empty or its first byte is zero, and null also
            // comes back on an exception such as an unknown charset. For example, bytes 0x41,
            // 0x42, 0, 0x43 yield "AB".
            if (finalLength > 0) {
                strResult = new String(b, offset, finalLength - offset, charset);
            }
        } catch (Exception e) {
            Log.e(TAG, "ByteUtils byteArrayToString error");
        }
        return strResult;
    }

    /**
     * Encrypts message with CLXEncryptUtils, Base64-encodes the ciphertext and converts those
     * bytes to a string.
     */
    private static String encryptAes(String message, String keyStr, String ivStr)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] enc = CLXEncryptUtils.base64Encode(CLXEncryptUtils.encrypt(message, keyStr, ivStr));
        return bytesToString(enc, 0, enc.length, "utf-8");
    }

}
