/*
 * Static helpers that turn Date values into display strings through Android's DateUtils, plus
 * millisecond constants and differences between two dates. The formatters differ only in the flag
 * set passed to DateUtils. Every method except formatTime calls getTime on its Date arguments, so
 * a null date throws NullPointerException.
 */
package br.com.obberel.core.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class DateHelper {

    public static final long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

    /**
     * Derived constants: 60000 × 60 = 3,600,000 ms per hour, and that × 24 = 86,400,000 ms per
     * day.
     */
    public static final long ONE_HOUR_IN_MILLIS = ONE_MINUTE_IN_MILLIS * 60;

    public static final long ONE_DAY_IN_MILLIS = ONE_HOUR_IN_MILLIS * 24;

    public static String formatDateTimeNoYear(Date date, Context context) {
        // The flags ask for numeric date plus time with the year left out; field order and
        // 12/24-hour style come from the context's locale and settings.
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_NO_YEAR |
                DateUtils.FORMAT_NUMERIC_DATE);
    }

    public static String formatDateTime(Date date, Context context) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_SHOW_YEAR |
                DateUtils.FORMAT_NUMERIC_DATE);
    }


    public static String formatDate(Date date, Context context) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_SHOW_YEAR |
                DateUtils.FORMAT_ABBREV_ALL);
    }

    public static String formatDateWithoutDay(Date date, Context context) {
        // FORMAT_NO_MONTH_DAY drops the day of month, leaving the abbreviated month and the year.
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_SHOW_YEAR |
                DateUtils.FORMAT_ABBREV_ALL |
                DateUtils.FORMAT_NO_MONTH_DAY
        );
    }

    public static String formatDate(Date start, Date end, Context context) {
        // formatDateRange prints parts shared by both ends only once, so two dates in the same
        // year show that year a single time.
        return DateUtils.formatDateRange(context, start.getTime(), end.getTime(), DateUtils.FORMAT_SHOW_DATE |
                DateUtils.FORMAT_SHOW_YEAR |
                DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * This method uses a fixed 24-hour pattern in the default locale and time zone, and returns a
     * dash for a null date.
     */
    public static String formatTime(Date date, Context context) {
        if(date==null){
            return "-";
        }
        else {
            // SimpleDateFormat is not thread-safe, so creating one per call keeps concurrent
            // callers independent.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            return sdf.format(date);
        }
    }

    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // The result is positive when date2 is later; TimeUnit.convert truncates toward zero, so
        // 90 minutes asked in HOURS gives 1.
        long diffInMillies = date2.getTime() - date1.getTime();

        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    public static int getDays(Date date1, Date date2){
        long interval = date2.getTime() - date1.getTime();
        // This counts whole 24-hour blocks, not calendar days: 36 hours gives 1, -36 hours gives
        // -1, and 23:00 to 01:00 the next day gives 0.
        return (int) (interval/(ONE_DAY_IN_MILLIS));
    }
}
