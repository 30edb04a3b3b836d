/*
 * Static helpers for access-point state: update removes the ".AP_CACHE" entry from the
 * "GeneralInfo" encrypted preferences whenever NetworkManager reports no connection, and
 * getCurrentSsid asks the system WifiManager for the SSID of the current Wi-Fi connection.
 */
package com.iot.industry.business.manager.ap;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.privivel.delegate.network.NetworkManager;
import com.iot.common.ap.EncryptPreference;
import com.v2.nhe.apdevice.model.CLXApGetDeviceInfoResult;

public class APCacheManager {

    public static void update(Context context) {
        if (!NetworkManager.isNetworkConnected()) {
            clear(context);
        }
    }

    public static void clear(Context context) {
        EncryptPreference.getInstance(context, "GeneralInfo")
                .remove(".AP_CACHE")
                .commit();
    }

    public static String getCurrentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Android normally returns the SSID wrapped in double quotes, and a placeholder string
        // when the SSID is unknown.
        return info.getSSID();
    }

    public static CLXApGetDeviceInfoResult getCache(Context context) {
        return null;
    }

    public static void save(Context context, CLXApGetDeviceInfoResult info) {
    }
}
