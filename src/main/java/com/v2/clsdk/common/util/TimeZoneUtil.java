/*
 * Gets a usable time zone id from the text a camera reports, checked against the ids this system
 * knows.
 */
package com.v2.clsdk.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * Reads the time zone id out of a camera's time zone text.
 */
public class TimeZoneUtil {

    /**
     * The camera keeps its zone as "<id> <offset>", for example "Asia/Shanghai GMT+8:00"; the
     * first word is returned when it is a time zone id the system knows. Empty or unknown text
     * gives null.
     */
    public static String getTimeZoneId(Context context, String timeZone) {
        if (TextUtils.isEmpty(timeZone) || TextUtils.isEmpty(timeZone.trim())) {
            return null;
        }
        // The text is trimmed, then everything before the first space is taken, so "Asia/Shanghai
        // GMT+8:00" gives "Asia/Shanghai".
        String id = timeZone.trim().split(" ")[0];
        // The full id list is built on every call, and the match is exact and case-sensitive.
        return Arrays.asList(TimeZone.getAvailableIDs()).contains(id) ? id : null;
    }
}
