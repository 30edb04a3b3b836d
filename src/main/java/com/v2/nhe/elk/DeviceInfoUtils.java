/*
 * Maps the network code from Utils.getNt to the label written into statistics logs.
 */
package com.v2.nhe.elk;

import android.content.Context;

/**
 * Device facts for the statistics logs.
 */
public class DeviceInfoUtils {

    /**
     * Returns the current network as "WIFI", "2G", "3G" or "4G", else "OTHER" (ethernet, none,
     * unknown); it reads the network code of Utils.getNt.
     */
    public static String getNetworkType(Context context) {
        // getNt must not return null, because a switch on a String reads the value. Any other
        // code, such as "0" or "5", gives OTHER.
        switch (Utils.getNt(context)) {
            case "1":
                return "WIFI";
            case "2":
                return "2G";
            case "3":
                return "3G";
            case "4":
                return "4G";
            default:
                return "OTHER";
        }
    }
}
