/*
 * Two static lookups of phone identity through Android system services, each reading the value
 * fresh on every call.
 */
package com.v2.nhe.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Facts about this phone that the SDK reports: its terminal id and its Wi-Fi MAC address.
 */
public class ClSDKUtils {

    /**
     * Terminal id of this phone: its Android id.
     */
    public static String getTid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * MAC address of the Wi-Fi interface as the system reports it (newer systems hand out a fixed
     * placeholder).
     */
    public static String getMacAddress(Context context) {
        // Uses the application context, so a short-lived Context passed in is not kept by the
        // system service.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
