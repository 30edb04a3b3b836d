/*
 * Formats a byte count for display in B, KB, MB or GB, dividing by 1024 at each step; the US
 * locale keeps the decimal mark a dot.
 */
package com.iot.industry.business.utils;

import java.util.Locale;

/**
 * File and data size helpers.
 */
public class FileUtils {

    /**
     * A byte count as text: "512B", "12.3KB", "1.50MB", "2.00GB".
     */
    public static String formatDataSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 gives 1536 / 1024 = 1.5, shown as "1.5KB".
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
