/*
 * Caches one SimpleDateFormat per pattern string in a static map, and setTimeZone and formatTime
 * reach it through getFormat. The zone is stored on the shared formatter itself. So once set, it
 * applies to every later formatTime call with that pattern from any caller, until it is set again.
 */
package com.iot.async;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Shared date formatters, one per pattern, each set to a time zone (a camera's clock shown in
 * the camera's zone). Formatting is synchronized because the players format on worker threads.
 */
public class TimeFormatUtils {

    private static final Map<String, SimpleDateFormat> sFormats = new HashMap<>();

    private TimeFormatUtils() {
    }

    /**
     * Makes later formatTime calls with pattern use timeZone.
     */
    public static synchronized void setTimeZone(TimeZone timeZone, String pattern) {
        getFormat(pattern).setTimeZone(timeZone);
    }

    /**
     * Same as {@link #setTimeZone(TimeZone, String)}.
     */
    public static void setTimeZoneFormat(TimeZone timeZone, String pattern) {
        setTimeZone(timeZone, pattern);
    }

    public static synchronized String formatTime(Date date, String pattern) {
        return getFormat(pattern).format(date);
    }

    /**
     * Creates the formatter on first use with the default locale and reuses it afterwards. This
     * method is not synchronized itself; it is only called from the synchronized methods, which
     * hold the class lock while the map is read and filled.
     */
    private static SimpleDateFormat getFormat(String pattern) {
        SimpleDateFormat format = sFormats.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            sFormats.put(pattern, format);
        }
        return format;
    }
}
