package com.v2.nhe.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day bounds and the hour label format of the timeline, in the phone's time zone.
 */
public class DateTimeHelper {

    /**
     * Midnight at the start of the day holding millis.
     */
    public static long getDayStartMark(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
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
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStartMark(millis));
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * "HH:mm", the 24-hour label that TimelineView turns into 12-hour form itself.
     */
    public static DateFormat formatTimeShort() {
        return new SimpleDateFormat("HH:mm", Locale.US);
    }
}
