package com.soldevik.travel.tools;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    /**
     * Parses the trimmed text as an int; returns defaultValue for null or unparsable text.
     */
    public static int toInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns s, or "" when s is null.
     */
    public static String getString(String s) {
        return s == null ? "" : s;
    }
}
