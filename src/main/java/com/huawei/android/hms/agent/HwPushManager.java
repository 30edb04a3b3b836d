/*
 * Keeps the latest push token in a static field; getToken returns null until setToken is called.
 */
package com.huawei.android.hms.agent;

public class HwPushManager {
    private static String mToken = null;

    public static String getToken() {
        return mToken;
    }

    public static void setToken(String token) {
        mToken = token;
    }
}
