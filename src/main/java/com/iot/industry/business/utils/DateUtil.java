/*
 * Builds a new SimpleDateFormat on each call, in the default locale and time zone, so no formatter
 * instance is shared between calls or threads.
 */
package com.iot.industry.business.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millis with a date pattern.
 */
public class DateUtil {
    public static final String YEAR_SECOND = "yyyy-MM-dd HH:mm:ss";

    public static String getDateString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
