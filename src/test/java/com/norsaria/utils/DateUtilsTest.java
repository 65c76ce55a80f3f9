/*
 * Checks DateUtils conversions with the default locale and time zone fixed to France and Paris,
 * restored after each test, so month names and local times come out the same on any machine. The
 * date helper builds a local time whose millisecond is set explicitly, as the end-of-day values
 * need 999. The tests cover formatting and parsing, end of day, month addition and age.
 */
package com.norsaria.utils;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilsTest {

    private Locale locale;
    private TimeZone timeZone;

    @Before
    public void setUp() {
        // Saved for tearDown: the defaults are JVM-wide and would otherwise stay changed for later
        // tests.
        locale = Locale.getDefault();
        timeZone = TimeZone.getDefault();
        Locale.setDefault(Locale.FRANCE);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    /**
     * month takes Calendar's zero-based constants such as Calendar.FEBRUARY.
     */
    private static Date date(int year, int month, int day, int hour, int minute, int second, int millis) {
        Calendar calendar = new GregorianCalendar(year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }

    @Test
    public void formatsForTheServerAndReadsBackWhatItWrites() throws ParseException {
        Date mood = date(2020, Calendar.FEBRUARY, 29, 13, 45, 0, 0);
        // The Date overload and the milliseconds overload give the same text.
        assertEquals("2020-02-29", DateUtils.convertDateToString(mood, "yyyy-MM-dd"));
        assertEquals("2020-02-29", DateUtils.convertDateToString(mood.getTime(), "yyyy-MM-dd"));
        // Localized month names (written by the sign-up form, shown in the history) parse back.
        String shown = DateUtils.convertDateToString(mood, "dd MMMM yyyy HH:mm");
        // The month name is French and lower case, from the default locale.
        assertEquals("29 février 2020 13:45", shown);
        assertEquals(mood, DateUtils.convertStringToDate(shown, "dd MMMM yyyy HH:mm"));
        // Text without a time parses to local midnight.
        assertEquals(date(1990, Calendar.APRIL, 23, 0, 0, 0, 0), DateUtils.convertStringToDate("04/23/1990", "MM/dd/yyyy"));
    }

    @Test(expected = ParseException.class)
    public void theServersNullDateIsAParseError() throws ParseException {
        // The text null cannot be parsed, so a ParseException is thrown instead of a null result.
        DateUtils.convertStringToDate("null", "yyyy-MM-dd");
    }

    @Test
    public void subscriptionEndsAtTheEndOfTheSameDayMonthsLater() {
        Date bought = date(2020, Calendar.MARCH, 2, 10, 15, 30, 0);
        Date endOfDay = date(2020, Calendar.MARCH, 2, 23, 59, 59, 999);
        // The date is kept and the time moves to the last millisecond of that day.
        assertEquals(endOfDay, DateUtils.getDateAtEndDay(bought));
        // The time of day is kept, so both orders used by the app give the same end date.
        assertEquals(date(2020, Calendar.JUNE, 2, 23, 59, 59, 999), DateUtils.addMonths(DateUtils.getDateAtEndDay(bought), 3));
        assertEquals(date(2020, Calendar.APRIL, 2, 23, 59, 59, 999), DateUtils.getDateAtEndDay(DateUtils.addMonths(bought, 1)));
        // A day missing in the target month becomes its last day.
        assertEquals(date(2021, Calendar.FEBRUARY, 28, 23, 59, 59, 999), DateUtils.addMonths(date(2021, Calendar.JANUARY, 31, 23, 59, 59, 999), 1));
    }

    @Test
    public void ageCountsAYearOnlyFromTheBirthday() {
        Calendar birthdayToday = Calendar.getInstance();
        birthdayToday.add(Calendar.YEAR, -18);
        // A birthday exactly 18 years ago today already counts as 18.
        assertEquals(18, DateUtils.calculateAge(birthdayToday));

        Calendar birthdayTomorrow = (Calendar) birthdayToday.clone();
        birthdayTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // One day later the birthday is not reached yet, so the age is one less.
        assertEquals(17, DateUtils.calculateAge(birthdayTomorrow));

        // add clamps to the next month's length and day 1 is then set, so this date falls after
        // today even on the last day of a month.
        Calendar birthdayNextMonth = (Calendar) birthdayToday.clone();
        birthdayNextMonth.add(Calendar.MONTH, 1);
        birthdayNextMonth.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(17, DateUtils.calculateAge(birthdayNextMonth));
    }
}
