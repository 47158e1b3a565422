/*
 * Tells whether two moments fall on the same calendar day, and formats a date or a time with the
 * user's Android date and time settings in a zone the caller gives.
 */
package com.wellaren.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates and times in the user's own format.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** Whether both dates fall on the same calendar day in the default time zone. */
    public static boolean isSameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        a.setTime(first);
        b.setTime(second);
        // Comparing the year as well as the day of the year matters, because the same date in two
        // different years has the same DAY_OF_YEAR.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatTime(Context context, Date date, TimeZone zone) {
        return format(android.text.format.DateFormat.getTimeFormat(context), date, zone);
    }

    public static String formatDate(Context context, Date date, TimeZone zone) {
        return format(android.text.format.DateFormat.getDateFormat(context), date, zone);
    }

    private static String format(DateFormat format, Date date, TimeZone zone) {
        // The zone has to be set here; without it the formatter would print the time in the
        // default zone.
        format.setTimeZone(zone);
        return format.format(date);
    }
}
