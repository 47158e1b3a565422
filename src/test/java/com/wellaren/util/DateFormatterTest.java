/*
 * Checks isSameDay at the edges of one day: the first and last minute of a day match, the next day
 * does not, and neither does the same date a year earlier.
 */
package com.wellaren.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * A message list shows a time for today's messages and a date for older ones.
 */
public class DateFormatterTest {

    @Test
    public void sameDayMeansSameCalendarDay() {
        Calendar early = Calendar.getInstance();
        early.set(2026, Calendar.MARCH, 5, 0, 1);
        Calendar late = Calendar.getInstance();
        late.set(2026, Calendar.MARCH, 5, 23, 59);
        assertTrue(DateFormatter.isSameDay(early.getTime(), late.getTime()));
        late.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(DateFormatter.isSameDay(early.getTime(), late.getTime()));
        // March 5 is day 64 in both years, so only the year tells them apart.
        late.set(2025, Calendar.MARCH, 5, 0, 1);
        assertFalse(DateFormatter.isSameDay(early.getTime(), late.getTime()));
    }
}
