/*
 * Every formatter and calendar is built on demand from two static settings, the chosen zone and
 * the 12/24-hour flag. A setTimeZone call therefore changes all later results but not formatters
 * already handed out. New SimpleDateFormat instances are made on each call because that class is
 * not thread-safe.
 */
package com.v2.nhe.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Day bounds, labels and parsing of the player's times. The live screen sets the camera's time
 * zone and the 12/24-hour choice with setTimeZone; until then the phone's zone is used.
 */
public class DateTimeHelper {

    private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * Null means the phone's default zone. Passing null to setTimeZone returns to it.
     */
    private static TimeZone sTimeZone;
    /**
     * Starts as 24-hour, so formatTime gives "13:45:01" until setTimeZone chooses otherwise.
     */
    private static boolean sIs24Hour = true;

    /**
     * Uses timeZone for the day bounds and labels from now on.
     */
    public static void setTimeZone(TimeZone timeZone, boolean is24Hour) {
        sTimeZone = timeZone;
        sIs24Hour = is24Hour;
    }

    /**
     * Same as {@link #setTimeZone(TimeZone, boolean)}; zoneName is the zone's display name, which
     * the labels here do not show.
     */
    public static void setTimeZone(TimeZone timeZone, String zoneName, boolean is24Hour) {
        setTimeZone(timeZone, is24Hour);
    }

    /**
     * Midnight at the start of the day holding millis.
     */
    public static long getDayStartMark(long millis) {
        Calendar calendar = calendar();
        calendar.setTimeInMillis(millis);
        // Only the time fields are zeroed, and in the chosen zone. For a camera 8 hours ahead of
        // UTC, the result is 16:00 UTC of the previous day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond (23:59:59.999) of the day holding millis.
     */
    public static long getDayEndMark(long millis) {
        Calendar calendar = calendar();
        calendar.setTimeInMillis(getDayStartMark(millis));
        // Adding one calendar day instead of 86,400,000 ms keeps the bound right on
        // daylight-saving days of 23 or 25 hours. Subtracting 1 gives the last millisecond.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * "HH:mm", the 24-hour label that TimelineView turns into 12-hour form itself.
     */
    public static DateFormat formatTimeShort() {
        // Locale.US keeps the digits ASCII whatever the phone's language, unlike the other labels,
        // which use the default locale.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        if (sTimeZone != null) {
            format.setTimeZone(sTimeZone);
        }
        return format;
    }

    /**
     * The time of day, "HH:mm:ss" or "hh:mm:ss a" after the 12/24-hour choice.
     */
    public static String formatTime(long millis) {
        return format(sIs24Hour ? "HH:mm:ss" : "hh:mm:ss a", millis);
    }

    /**
     * The date in the user's date format followed by the time of day.
     */
    public static String formatDateTime(Context context, long millis) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        if (sTimeZone != null) {
            dateFormat.setTimeZone(sTimeZone);
        }
        return dateFormat.format(new Date(millis)) + " " + formatTime(millis);
    }

    /**
     * The day shown while the timeline scrolls, e.g. "2024-05-31".
     */
    public static String formatScrollDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", read back by {@link #parseyyMMddHHmmssDateTime(String)}.
     */
    public static String formatTimeYYMMDDHHMMSSstamp(long millis) {
        return format(PATTERN_FULL, millis);
    }

    /**
     * The millis of a "yyyy-MM-dd HH:mm:ss" text, or null when it does not parse.
     */
    public static Long parseyyMMddHHmmssDateTime(String text) {
        try {
            // The formatter is lenient by default, so an out-of-range month rolls into the next
            // year instead of failing. Text after the seconds is ignored, and a null text throws
            // NullPointerException instead of returning null.
            return formatter(PATTERN_FULL).parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A clip's file title from its start time, e.g. "20240531_134501".
     */
    public static String formatClipTitle(Context context, long millis) {
        // context is not used; the title depends only on millis and the chosen zone.
        return format("yyyyMMdd_HHmmss", millis);
    }

    /**
     * A duration in seconds as "mm:ss".
     */
    public static String SecondToMS(int seconds) {
        // Minutes are not capped at 59: 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String format(String pattern, long millis) {
        return formatter(pattern).format(new Date(millis));
    }

    private static SimpleDateFormat formatter(String pattern) {
        // Uses the default locale, so month names and AM/PM words follow the phone's language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (sTimeZone != null) {
            format.setTimeZone(sTimeZone);
        }
        return format;
    }

    private static Calendar calendar() {
        return sTimeZone != null ? Calendar.getInstance(sTimeZone) : Calendar.getInstance();
    }
}
