/*
 * Static string checks; isBlank treats text that trim empties (spaces, tabs, newlines) as blank.
 */
package com.iot.industry.uitls;

/**
 * Small string checks for the input screens.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
