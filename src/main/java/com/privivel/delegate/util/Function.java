/*
 * Holds static string helpers. stringArrayToString joins through TextUtils, so an empty array
 * gives an empty string.
 */
package com.privivel.delegate.util;

import android.text.TextUtils;

/**
 * Small general helpers.
 */
public class Function {

    /** The items joined with ", ", e.g. for logging query arguments; null gives "null". */
    public static String stringArrayToString(String[] array) {
        if (array == null) {
            return "null";
        }
        return TextUtils.join(", ", array);
    }
}
