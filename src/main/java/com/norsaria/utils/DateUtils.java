package com.norsaria.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and arithmetic. Every method works in the default locale and time zone, so a
 * text written by convertDateToString is read back by convertStringToDate with the same pattern.
 */
public class DateUtils {

    /**
     * Formats a date.
     *
     * @param date    Date.
     * @param pattern SimpleDateFormat pattern, e.g. "yyyy-MM-dd".
     * @return the formatted date.
     */
    public static String convertDateToString(Date date, String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. The default
        // locale sets digits and month names.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Formats a date given in milliseconds since the epoch.
     *
     * @param millis  time in milliseconds.
     * @param pattern SimpleDateFormat pattern.
     * @return the formatted date.
     */
    public static String convertDateToString(long millis, String pattern) {
        return convertDateToString(new Date(millis), pattern);
    }

    /**
     * Parses a date.
     *
     * @param text    the text to parse.
     * @param pattern SimpleDateFormat pattern.
     * @return the date.
     * @throws ParseException when the text does not match the pattern.
     */
    public static Date convertStringToDate(String text, String pattern) throws ParseException {
        // Parsing is lenient by default: "2020-02-30" with "yyyy-MM-dd" rolls to 1 March instead
        // of throwing.
        return new SimpleDateFormat(pattern).parse(text);
    }

    /**
     * Returns the last millisecond (23:59:59.999) of the day of the given date.
     *
     * @param date Date.
     * @return the end of that day.
     */
    public static Date getDateAtEndDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Adds months to a date, keeping its time of day. A day missing in the target month becomes
     * that month's last day (31 January + 1 month gives 28 or 29 February).
     *
     * @param date   Date.
     * @param months number of months to add.
     * @return the new date.
     */
    public static Date addMonths(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add clamps the day to the target month's length. A negative count goes back in
        // time.
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * Age in whole years today: one less while this year's birthday has not come yet.
     *
     * @param birthDate the birth date.
     * @return the age.
     */
    public static int calculateAge(Calendar birthDate) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        // Month is compared first, then day. A person born 29 February turns a year older on 1
        // March in non-leap years.
        if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Offset of the device time zone from UTC now, in whole hours (daylight saving included).
     *
     * @return the offset in hours.
     */
    public static int getOffsetUTC() {
        // Integer division truncates toward zero: a +5:30 zone gives 5 and a -3:30 zone gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    /**
     * A duration as digits "HH:mm:ss".
     *
     * @param context Context.
     * @param millis  duration in milliseconds.
     * @return the duration text.
     */
    public static String getTimeInDigits(Context context, long millis) {
        // Milliseconds below a whole second are dropped: 1999 gives "00:00:01".
        long seconds = millis / 1000;
        // Hours do not wrap at 24: 90000000 ms gives "25:00:00". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
