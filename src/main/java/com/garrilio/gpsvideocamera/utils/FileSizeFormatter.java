/*
 * Formats a byte count in 1024-based units up to TB with at most one decimal: 1536 gives "1.5 KB",
 * 1023 gives "1,023 B", zero or less gives "0 B".
 */
package com.garrilio.gpsvideocamera.utils;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    private static final String[] units = {"B", "KB", "MB", "GB", "TB"};

    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        // Floor of log base 1024, capped at the last unit, TB.
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}
