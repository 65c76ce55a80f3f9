/*
 * Persists the mood history screen's period, start and end dates, and display mode in the
 * context's default shared preferences. Its keys carry a history prefix, which keeps them apart
 * from the chart's settings in the same preferences file. Getters read preferences on each call
 * and fall back to the class defaults. Setters commit each value at once and store any int or date
 * as given, with no range check.
 */
package com.norsaria.gapigoaccount.gapimood.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class GapiGOAccountGapiMOODHistory {
    public static final int PERIOD_DAY = 0;
    public static final int PERIOD_WEEK = 1;
    public static final int PERIOD_MONTH = 2;
    public static final int PERIOD_YEAR = 3;
    public static final int PERIOD_CUSTOM = 4;

    public static final int DEFAULT_PERIOD = PERIOD_WEEK;

    /**
     * Display mode codes start at 1, unlike the period codes, which start at 0. When no mode has
     * been stored, getDisplayMode returns mode 3.
     */
    public static final int DISPLAY_MODE_1 = 1;
    public static final int DISPLAY_MODE_2 = 2;
    public static final int DISPLAY_MODE_3 = 3;

    public static final int DEFAULT_DISPLAY_MODE = DISPLAY_MODE_3;

    /**
     * This key is public, unlike the other keys, so code outside this class can read or watch the
     * same preference entry.
     */
    public static final String KEY_DISPLAY_MODE = "gapimood_history_display_mode";

    private static final String KEY_PERIOD = "gapimood_history_period";

    /**
     * This sentinel is returned by getStartDate and getEndDate when nothing is stored. A fresh
     * Date is made on each call, so test with equals or getTime(), not ==.
     */
    public static final Date INVALID_DATE = new Date(Long.MAX_VALUE);

    private static final String KEY_START_DATE = "gapimood_history_start_date";

    private static final String KEY_END_DATE = "gapimood_history_end_date";

    private Context context;

    public GapiGOAccountGapiMOODHistory(Context _context){
        context = _context;
    }

    public void destroy(){
    }

    public int getPeriod(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_PERIOD, DEFAULT_PERIOD);
    }

    public void setPeriod(int period){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_PERIOD, period);
        edit.commit();
    }

    public Date getStartDate(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new Date(preferences.getLong(KEY_START_DATE, INVALID_DATE.getTime()));
    }

    public void setStartDate(Date date){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(KEY_START_DATE, date.getTime());
        edit.commit();
    }

    public Date getEndDate(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new Date(preferences.getLong(KEY_END_DATE, INVALID_DATE.getTime()));
    }

    /**
     * The date is stored as its millisecond value. Passing null throws NullPointerException, and
     * no edit is committed.
     */
    public void setEndDate(Date date){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(KEY_END_DATE, date.getTime());
        edit.commit();
    }

    public int getDisplayMode(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_DISPLAY_MODE, DEFAULT_DISPLAY_MODE);
    }

    public void setDisplayMode(int displayMode){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_DISPLAY_MODE, displayMode);
        edit.commit();
    }
}
