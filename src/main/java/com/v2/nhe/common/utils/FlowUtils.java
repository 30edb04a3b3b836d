/*
 * init must run once before the getters. After that, build and headers only combine the stored
 * parts with the current network type. The getters come in pairs, a string form and a header map
 * form, each for normal or download use.
 */
package com.v2.nhe.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the client behind each request, for the servers' traffic accounting: the flow info
 * (HTTP header FLOWINFO, also handed to sessions and web pages) and the User-Agent. init sets the
 * client name, locale and an optional extra part; the network type is read on every call.
 * Flow info reads "client=..;app=..;version=..;os=Android ..;model=..;locale=..;net=..;use=.."
 * with ";" and the extra part appended when it is not empty; use is "normal" or "download".
 */
public class FlowUtils {

    /**
     * Public and written only by init, and headers reads it for the User-Agent header.
     */
    public static String mUserAgent;

    private static String sBase;
    private static String sExtra;

    public static void init(Context context, String client, String locale, String extra) {
        // Stays empty when the package lookup fails, so the flow info then reads "version=" with
        // nothing after it.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Built once, so the client, OS, model and locale given here stay fixed until init runs
        // again, and only net and use vary per request.
        sBase = "client=" + client
                + ";app=" + context.getPackageName()
                + ";version=" + version
                + ";os=Android " + Build.VERSION.RELEASE
                + ";model=" + Build.MODEL
                + ";locale=" + locale;
        // Stored as given, and a null or empty value adds nothing to the flow info.
        sExtra = extra;
        // With client C, version V, package P, release R, model M and locale L, this gives "C/V
        // (P; Android R; M; L)".
        mUserAgent = client + "/" + version + " (" + context.getPackageName() + "; Android "
                + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + locale + ")";
    }

    public static String getFlowInfo(Context context) {
        return build(context, "normal");
    }

    public static String getFlowInfoDownload(Context context) {
        return build(context, "download");
    }

    public static Map<String, String> getFlowInfoHeaders(Context context) {
        return headers(getFlowInfo(context));
    }

    public static Map<String, String> getFlowInfoDownloadHeaders(Context context) {
        return headers(getFlowInfoDownload(context));
    }

    private static String build(Context context, String use) {
        // For example, on Wi-Fi a normal request gets sBase + ";net=wifi;use=normal", then ";"
        // plus extra when one was given.
        String info = sBase + ";net=" + getNetworkType(context) + ";use=" + use;
        if (sExtra != null && !sExtra.isEmpty()) {
            info += ";" + sExtra;
        }
        return info;
    }

    private static Map<String, String> headers(String flowInfo) {
        // Returns a new map on every call, so callers may change it without affecting others.
        Map<String, String> headers = new HashMap<>();
        headers.put("FLOWINFO", flowInfo);
        headers.put("User-Agent", mUserAgent);
        return headers;
    }

    private static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Reports "none" both when there is no active network and when the active one is not
        // connected.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            // Any other connection type is reported as "other".
            default:
                return "other";
        }
    }
}
