package com.soldevik.travel.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between unix timestamps in seconds (as the server sends them, as Strings) and
 * formatted dates, in the device time zone.
 */
public class DateUtils {

    /**
     * Formats a timestamp in seconds such as "1516758819" with the pattern. Returns "" for null,
     * empty or non-numeric input.
     */
    public static String getStrTime(String timestamp, String pattern) {
        if (timestamp == null || timestamp.trim().length() == 0) {
            return "";
        }
        long seconds;
        try {
            seconds = Long.parseLong(timestamp.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * Parses a date such as "2018-3-5" (parts need no zero padding) with the pattern and returns
     * its timestamp in seconds as a String, the unit getStrTime reads. Returns "" when the text
     * does not parse.
     */
    public static String getStrTimestamp(String dateText, String pattern) {
        if (dateText == null || dateText.trim().length() == 0) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateText.trim());
            return String.valueOf(date.getTime() / 1000L);
        } catch (ParseException e) {
            return "";
        }
    }
}
