/*
 * Stores the mood chart's chosen period and its start and end dates in the context's default
 * shared preferences, so the values outlive this object. Each getter reads preferences fresh and
 * each setter commits at once, so instances built on the same context see the same values without
 * sharing any fields.
 */
package com.norsaria.gapigoaccount.gapimood.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class GapiGOAccountGapiMOODChart {
    /**
     * These are the period codes that setPeriod stores. They differ from the HR tracker history's
     * codes, where week is 0 rather than 1.
     */
    public static final int PERIOD_DAY = 0;
    public static final int PERIOD_WEEK = 1;
    public static final int PERIOD_MONTH = 2;
    public static final int PERIOD_YEAR = 3;
    public static final int PERIOD_CUSTOM = 4;

    public static final int DEFAULT_PERIOD = PERIOD_WEEK;

    private static final String KEY_PERIOD = "gapimood_chart_period";

    /**
     * The date getters return a Date equal to this one when no date has been stored, because its
     * getTime() is Long.MAX_VALUE. Each call builds a new Date, so compare with equals or
     * getTime() rather than ==.
     */
    public static final Date INVALID_DATE = new Date(Long.MAX_VALUE);

    private static final String KEY_START_DATE = "gapimood_chart_start_date";

    private static final String KEY_END_DATE = "gapimood_chart_end_date";

    private Context context;

    public GapiGOAccountGapiMOODChart(Context _context){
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

    /**
     * The date is stored as epoch milliseconds. A null date throws NullPointerException before
     * anything is written, and later changes to the passed Date do not affect the stored value.
     */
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

    public void setEndDate(Date date){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(KEY_END_DATE, date.getTime());
        edit.commit();
    }
}
