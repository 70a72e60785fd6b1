/*
 * Formats epoch milliseconds with a pattern in the device's default time zone and Chinese locale;
 * the day helpers first shift the current time by whole calendar days.
 */
package com.dravetix.location.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat is built per call because one instance is not thread-safe and
        // this static method may run on any thread.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Today moved by dayOffset days (-1 is yesterday), as "MM-dd".
     */
    public static String formatDate(int dayOffset) {
        return format(dayFrom(dayOffset), "MM-dd");
    }

    /**
     * Today moved by dayOffset days, as "yyyy-MM-dd".
     */
    public static String formatDay(int dayOffset) {
        return format(dayFrom(dayOffset), "yyyy-MM-dd");
    }

    private static long dayFrom(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries across month and year, so on 03-01 an offset of -1 gives 02-28 or
        // 02-29.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }
}
