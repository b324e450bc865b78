/*
 * Formats a Date as digit-only stamps: year, month and day; year alone; and hour, minute and
 * second on a 24-hour clock. Three shared SimpleDateFormat instances are used, each locked while
 * formatting because SimpleDateFormat is not thread-safe.
 */
package com.install4j.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DateFormats {

    /**
     * Locale.ROOT keeps the output independent of the default locale; all three instances use the
     * JVM default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
    private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ROOT);
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss", Locale.ROOT);

    static String formatDateStamp(Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    static String formatYear(Date date) {
        synchronized (yearFormat) {
            return yearFormat.format(date);
        }
    }

    static String formatTime(Date date) {
        synchronized (timeFormat) {
            return timeFormat.format(date);
        }
    }

    private DateFormats() {}
}
