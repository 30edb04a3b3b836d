/*
 * Talks to a device in access-point setup mode by broadcasting JSON requests over UDP to DES_PORT
 * on the local broadcast address and reading back one reply. initBroadcastIP must run first,
 * because every request is sent to BROADCAST_IP. addToWifi first asks the device for an AES key
 * and IV (request 1), then sends the WiFi credentials and account fields encrypted with them
 * (request 3). getWiFiList and getWiFiListJson send request 5 to list the networks the device can
 * see. All requests share the one mUdpSender field, which each method closes before it builds a
 * new one and again in finally, so overlapping calls would replace each other's sender.
 */
package com.v2.clsdk.ap;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.v2.clsdk.apdevice.ResultCallback;
import com.v2.clsdk.net.UdpSender;
import com.v2.clsdk.crypto.AesUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class APManager {

    /**
     * One network from the wifilist array of a request 5 reply; missing keys become empty strings,
     * or 0 for mode.
     */
    public static class WiFiInfo {
        public String bssid;
        public String ssid;
        public int mode;
        public String signal;
    }

    /**
     * Parsed reply to request 1; key and iv hold the Base64-decoded bytes read as UTF-8 text, cut
     * at the first zero byte, and are filled only when mode is 1.
     */
    public static class EncryptKey {
        public int mode;
        public String reply;
        public String key;
        public String iv;
    }

    public static String TAG = "APManager";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile APManager ourInstance;

    public static APManager getInstance() {
        if (ourInstance == null) {
            synchronized (APManager.class) {
                if (ourInstance == null) {
                    ourInstance = new APManager();
                }
            }
        }

        return ourInstance;
    }

    /**
     * Drops both the singleton and the broadcast address, so initBroadcastIP has to be called
     * again before the next request.
     */
    public static void clear() {
        ourInstance = null;
        BROADCAST_IP = null;
    }

    /**
     * Passed to every UdpSender as its send count for a single request.
     */
    private static final int MAX_SEND_COUNT = 5;
    public static final int DES_PORT = 20188;
    /**
     * Holds null until initBroadcastIP succeeds; every UdpSender is built with this value.
     */
    public static String BROADCAST_IP;

    private APManager() {};

    /**
     * 初始化发送包的广播地址
     */
    public boolean initBroadcastIP() {

        //获取本地地址，并替换为广播地址
        BROADCAST_IP= getLocalIpAddress();
        if (!TextUtils.isEmpty(BROADCAST_IP)) {
            String ipAddress[] = BROADCAST_IP.split("\\.");
            BROADCAST_IP = ipAddress[0] + "." + ipAddress[1] + "." + ipAddress[2] + ".255";
        }

        // False when neither wlan0 nor eth0 gave an IPv4 address.
        return (!TextUtils.isEmpty(BROADCAST_IP));
    }

    private UdpSender mUdpSender;
    /**
     * 添加设备到WiFi里面
     *
     *@param wifiInfo WiFi信息的数据结构
     *@param clearPass WiFi密码
     *@param user 用户
     *@param token 令牌
     *@param region 用户所属的区域
     *@param qkey 识别码
     *@param regtype 注册类型
     *@param callback 接收发送的JSON字符串
     *@return 设备返回的结果，失败返回-1
     */
    public int addToWifi(WiFiInfo wifiInfo, String clearPass, String user, String token, String region, String qkey, int regtype,ResultCallback<String> callback) {
        try {
            // Every failure path returns -1, including a missing key, an empty reply and any
            // exception.
            int result = -1;
            EncryptKey encryptKey = getEncryptKey();
            if (null == encryptKey) {
                Log.e(TAG, "encryptKey is null");
                return result;
            }

            if (mUdpSender != null) {
                mUdpSender.close();
                mUdpSender = null;
            }
            JSONObject json = new JSONObject();
            json.putOpt("request", 3);
            // ssid, password, user and token are AES-encrypted; getEncryptData returns null for
            // empty input, and putOpt leaves out keys whose value is null.
            json.putOpt("ssid", getEncryptData(encryptKey, wifiInfo.ssid));
            json.putOpt("password", getEncryptData(encryptKey, clearPass));
            json.putOpt("mode", wifiInfo.mode);
            json.putOpt("user", getEncryptData(encryptKey, user));
            json.putOpt("token", getEncryptData(encryptKey, token));
            // locale and qkey go in plain, and regtype is sent as a string rather than a number.
            json.putOpt("locale", region);
            json.putOpt("qkey", qkey);
            json.putOpt("regtype",String.valueOf(regtype));
            Log.d(TAG, "addToWifi input string is " + json.toString());
            // The callback receives the exact JSON that is broadcast, with the fields already
            // encrypted.
            if (null != callback) {
                callback.onResult(json.toString());
            }
            byte[] jsonBytes = json.toString().getBytes();

            mUdpSender = new UdpSender(jsonBytes, jsonBytes.length, BROADCAST_IP, DES_PORT, MAX_SEND_COUNT);
            // A reply without a "result" key gives 0 from optInt, while an empty reply leaves the
            // result at -1.
            String content = mUdpSender.receive();
            if (!TextUtils.isEmpty(content)) {
                json = new JSONObject(content);
                result = json.optInt("result");
            }
            return result;
        }catch (Exception e) {
            Log.d(TAG, "Exception " +  e.toString());
            return -1;
        }finally {
           if (mUdpSender != null) {
               mUdpSender.close();
               mUdpSender = null;
           }
        }
    }
    /**
     * 获取设备的加密密钥
     *
     * @return AES的密钥，失败返回null
     */
    private EncryptKey getEncryptKey() {
        try {
            if (mUdpSender != null) {
                mUdpSender.close();
                mUdpSender = null;
            }
            JSONObject json = new JSONObject();
            // Request 1 asks for the key; the "public" field is a fixed string that goes out with
            // every such request.
            json.putOpt("request", 1);
            json.putOpt("public", "slonmarfg");
            byte[] jsonBytes = json.toString().getBytes();
            mUdpSender = new UdpSender(jsonBytes, jsonBytes.length, BROADCAST_IP, DES_PORT, MAX_SEND_COUNT);
            String content = mUdpSender.receive();
            // An empty or unparsable reply throws here, and the catch turns that into a null key.
            json = new JSONObject(content);
            EncryptKey encryptKey = new EncryptKey();
            encryptKey.reply = json.optString("reply");
            encryptKey.mode = json.optInt("mode");
            // Any mode other than 1 means the device gave no usable key, and addToWifi stops at
            // that point.
            if (encryptKey.mode != 1) {
                return null;
            }
            // The key and IV arrive as Base64 text and are decoded without line wrapping.
            byte[] keyByteBase64 = Base64.decode(json.optString("key"), Base64.NO_WRAP);
            encryptKey.key = byteArrayToString(keyByteBase64, 0, keyByteBase64.length, "utf-8");
            byte[] ivByteBase64 = Base64.decode(json.optString("iv"), Base64.NO_WRAP);
            encryptKey.iv = byteArrayToString(ivByteBase64, 0, ivByteBase64.length, "utf-8");

            return encryptKey;
        }catch (Exception e) {
            Log.d(TAG, "Exception " +  e.toString());
            return null;
        }finally {
            if (mUdpSender != null) {
                mUdpSender.close();
                mUdpSender = null;
            }
        }
    }


    /**
     * Sends the same request 5 as getWiFiList but returns the reply object unparsed; it returns
     * null for an empty reply or an exception.
     */
    public JSONObject getWiFiListJson() {
        try {
            if (mUdpSender != null) {
                mUdpSender.close();
                mUdpSender = null;
            }
            JSONObject json = new JSONObject();
            json.putOpt("request", 5);
            byte[] jsonBytes = json.toString().getBytes();
            mUdpSender = new UdpSender(jsonBytes, jsonBytes.length, BROADCAST_IP, DES_PORT, MAX_SEND_COUNT);
            String content = mUdpSender.receive();
            if (!TextUtils.isEmpty(content)) {
                return new JSONObject(content);
            }
        }catch (Exception e) {
            Log.d(TAG, "Exception " +  e.toString());
        }finally {
            if (mUdpSender != null) {
                mUdpSender.close();
                mUdpSender = null;
            }
        }
        return null;
    }
    /**
     * 获取设备搜索到的所有的WiFi列表
     * @return WiFi列表
     */
    public ArrayList<WiFiInfo> getWiFiList() {
        try {
            if (mUdpSender != null) {
                mUdpSender.close();
                mUdpSender = null;
            }
            JSONObject json = new JSONObject();
            json.putOpt("request", 5);
            byte[] jsonBytes = json.toString().getBytes();
            mUdpSender = new UdpSender(jsonBytes, jsonBytes.length, BROADCAST_IP, DES_PORT,MAX_SEND_COUNT);
            String content = mUdpSender.receive();
            // An empty reply or an exception gives null, while a reply with no wifilist, or an
            // empty one, gives an empty list, so callers can tell no reply apart from no networks.
            if (!TextUtils.isEmpty(content)) {
                json = new JSONObject(content);
                ArrayList<WiFiInfo> wiFiList = new ArrayList<WiFiInfo>();
                JSONArray wiFiListJson = json.optJSONArray("wifilist");
                if (wiFiListJson != null && wiFiListJson.length() > 0) {
                    for (int i = 0; i < wiFiListJson.length(); i++) {
                        WiFiInfo wiFiInfo = new WiFiInfo();
                        // If an entry is not a JSON object, optJSONObject returns null and this
                        // line throws; the catch then makes the whole result null.
                        wiFiInfo.bssid = wiFiListJson.optJSONObject(i).optString("bssid");
                        wiFiInfo.ssid = wiFiListJson.optJSONObject(i).optString("ssid");
                        wiFiInfo.mode = wiFiListJson.optJSONObject(i).optInt("mode");
                        wiFiInfo.signal = wiFiListJson.optJSONObject(i).optString("signal");
                        wiFiList.add(wiFiInfo);
                    }
                }
                return wiFiList;
            }
        }catch (Exception e) {
            Log.d(TAG, "Exception " +  e.toString());
        }finally {
            if (mUdpSender != null) {
                mUdpSender.close();
                mUdpSender = null;
            }
        }
        return null;
    }

    // 此方法只处理UTF-8的情况，不通用
    private static String byteArrayToString(byte[] src, int offset, int count, String charset) {
        int start = offset;
        if (start < 0) {
            start = 0; // can't start with negative offsets.
        }
        String result = null;
        try {
            // A negative count scans to the end of the array; otherwise the scan stops at offset +
            // count, clamped to src.length.
            int searchEnd = count < 0 ? src.length : Math.min(count + offset, src.length);
            int end = start;
            // search for a null terminator
            while (end < searchEnd && src[end] != 0) {
                ++end;
            }
            // For bytes {0x41, 0x42, 0, 0x43} with offset 0 the scan stops at index 2 and gives
            // "AB"; a zero first byte or an empty array leaves result null.
            if (end > 0) { // found at least one char.
                result = new String(src, offset, end - offset, charset);
            }
        } catch (Exception e) {
            Log.e(TAG, "ByteUtils byteArrayToString error");
        }
        return result;
    }

    private static String getIPAddress(NetworkInterface intf) {
        String tempip = "";
        // Returns the first non-loopback address on the interface that is dotted IPv4 with every
        // part from 0 to 255, or "" if there is none; IPv6 addresses contain colons and never
        // match.
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
            InetAddress inetAddress = enumIpAddr.nextElement();

            if (!inetAddress.isLoopbackAddress()) {
                String ipaddress = inetAddress.getHostAddress().toString();
                String rex = "[0-9]{1,3}+.[0-9]{1,3}+.[0-9]{1,3}+.[0-9]{1,3}";

                if (Pattern.compile(rex).matcher(ipaddress).matches()) {
                    String[] numArray = ipaddress.split("\\.");
                    int numNum = 0;
                    boolean validate = false;

                    if (numArray.length == 4) {
                        for (String subString : numArray) {
                            if ((Integer.parseInt(subString) >= 0)
                                    && (Integer.parseInt(subString) < 256)) {
                                numNum++;
                                if (numNum == 4) {
                                    validate = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }

                    if (validate) {
                        tempip = ipaddress;
                        break;
                    }
                }
            }

        }
        return tempip;
    }

    /**
     * 获取本机wlan0或eth0的IP地址，优先wlan0
     *
     * @return 本机的IP地址，错误则返回空字符串("")
     */
    private static String getLocalIpAddress() {
        String ipAddress = "";

        try {
            NetworkInterface intf;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                intf = en.nextElement();
                String intfName = intf.getName().toLowerCase();
                // An address on wlan0 ends the search at once; otherwise whatever ipAddress last
                // held, such as an eth0 result, is returned after the loop.
                if (intfName.equals("wlan0")) {
                    ipAddress = getIPAddress(intf);
                    if (ipAddress != "") {
                        return ipAddress;
                    }
                } else if (intfName.equals("eth0")) {
                    ipAddress = getIPAddress(intf);
                }

            }
        } catch (Exception ex) {
            // An enumeration failure is only printed, and the method returns whatever address it
            // had found so far.
            System.out.println(String.format("Exception, [%s]", ex.toString()));
        }

        return ipAddress;
    }

    private static String aesEncrypt(String sSrc, String sKey, String iv) throws Exception {
        // The cipher output is Base64-encoded and then read back as UTF-8 text, so the JSON
        // carries it as a printable string.
        byte[] encrypt = AesUtil.encrypt(sSrc, sKey, iv);
        byte[] bytes = AesUtil.encodeBase64(encrypt);
        String result = byteArrayToString(bytes, 0, bytes.length, "utf-8");
        return result;
    }

    private static String aesDecrypt(String sSrc, String sKey, String iv) throws Exception {
        // Empty input gives null rather than being passed to the decoder.
        if (sSrc.isEmpty()) {
            return null;
        }

        byte[] decodeBytes = AesUtil.decodeBase64(sSrc);
        String original = AesUtil.decrypt(decodeBytes, sKey, iv);
        return original;
    }

    private String getEncryptData(EncryptKey key, String data) {
        // A null key, or null or empty data, gives null, so that field is left out of the request
        // JSON.
        if (null == key || TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            return aesEncrypt(data, key.key, key.iv);
        }catch (Exception e) {
            Log.e(TAG, "Exception" + e.toString());
        }
        return null;
    }
}
