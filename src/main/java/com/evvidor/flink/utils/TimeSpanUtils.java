package com.evvidor.flink.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Time span and day conversions. Days are written as "yyyy-MM-dd" in the device time zone.
 */
public class TimeSpanUtils {

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * A time span as hours and minutes, e.g. 5400000 ms gives "1:30".
     */
    public static String format(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
        return String.format(Locale.US, "%d:%02d", hours, minutes);
    }

    public static long toMillis(int hours, int minutes) {
        return TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * Parses date in the given pattern, in UTC or the device time zone; 0 if it does not parse.
     */
    public static long getTimeInMillis(String date, String format, boolean isUTC) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        if (isUTC) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return dateFormat.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Start of the given "yyyy-MM-dd" day in millis; 0 if it does not parse.
     */
    public static long getDate(String day) {
        return getTimeInMillis(day, DAY_FORMAT, false);
    }

    /**
     * The day of the given millis as "yyyy-MM-dd".
     */
    public static String getDate(long millis) {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(new Date(millis));
    }

    public static String getToDay() {
        return getDate(System.currentTimeMillis());
    }

    public static Date getDateAddDays(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * True if the "yyyy-MM-dd" day is not after the given date.
     */
    public static boolean CheckDates(String day, Date date) {
        return getDate(day) <= date.getTime();
    }
}
