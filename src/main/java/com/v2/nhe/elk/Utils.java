/*
 * Holds a shared Gson instance for JSON conversion, plus a helper that classifies the active
 * connection as a one-digit network code.
 */
package com.v2.nhe.elk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class Utils {
    /**
     * Created once in the static block with Gson defaults, so null fields are left out of the
     * JSON.
     */
    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
    }

    /**
     * Returns "1" for a connected Wi-Fi network, "2", "3" or "4" for a connected mobile network by
     * its radio subtype, and "9" otherwise. Wi-Fi is checked first and Ethernet second, so a
     * device with both Ethernet and mobile up reports "9". With nothing connected, the initial "9"
     * is returned.
     */
    public static String getNt(Context context) {
        String strNT = "9";

        // getNetworkInfo returns null for an interface type the device lacks, hence the null
        // checks on each result.
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            strNT = "1";
        } else {
            NetworkInfo ethernetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethernetInfo != null && ethernetInfo.isConnected()) {
                strNT = "9";
            } else {
                NetworkInfo mobileInfo = connectMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo != null && mobileInfo.isConnected()) {
                    // Subtypes are grouped by generation: IWLAN and the literal 19 case share the
                    // LTE code, and any subtype not listed falls to "9".
                    switch (mobileInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE://GSM
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            strNT = "2";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EHRPD://CDMA
                            strNT = "3";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE://LTE
                        case TelephonyManager.NETWORK_TYPE_IWLAN://WLAN
                        case 19://LTE_CA
                            strNT = "4";
                            break;
                        default:
                            strNT = "9";
                            break;
                    }
                }
            }
        }
        return strNT;
    }

    /**
     * 将对象转换成json字符串
     *
     * @param value
     * @return 对象的json格式字符串
     */
    public static String toJson(Object value) {
        // Returns null when Gson throws JsonSyntaxException; any other exception propagates to the
        // caller.
        if (null != gson) {
            try {
                return gson.toJson(value);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
