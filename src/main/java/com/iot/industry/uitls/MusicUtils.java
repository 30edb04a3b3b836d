/*
 * Formats a second count for display with the device's default locale.
 */
package com.iot.industry.uitls;

import android.content.Context;

import java.util.Locale;

/**
 * Text for media lengths shown in lists.
 */
public class MusicUtils {

    /**
     * A length in seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String makeDurationString(Context context, int seconds) {
        int hours = seconds / 3600;
        // Example: 3725 seconds gives hours 1, minutes 2, secs 5 and prints 1:02:05; 125 seconds
        // gives 02:05.
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }
}
