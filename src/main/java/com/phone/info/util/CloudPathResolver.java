/*
 * A static-only holder of device info. getPhoneType ignores its context and returns the build's
 * model string.
 */
package com.phone.info.util;

import android.content.Context;
import android.os.Build;

/**
 * Phone information for reports: the phone type written into each full-link message.
 */
public class CloudPathResolver {

    private CloudPathResolver() {
    }

    /**
     * @return the phone's model name
     */
    public static String getPhoneType(Context context) {
        return Build.MODEL;
    }
}
