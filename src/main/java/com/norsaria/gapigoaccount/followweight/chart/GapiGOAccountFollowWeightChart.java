/*
 * Persists how the follow-weight chart is drawn: which two data lines to plot, the period, and the
 * custom start and end dates. Each getter reads the default SharedPreferences afresh, and each
 * setter writes one key and commits, so the only state kept in memory is the Context. The keys
 * carry a chart prefix, so these values stay independent of the history's period and dates, even
 * though both use the same constant values.
 */
package com.norsaria.gapigoaccount.followweight.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.Date;

public class GapiGOAccountFollowWeightChart
{
    /**
     * Line codes are stored as plain ints by setFirstLine and setSecondLine; nothing checks the
     * range, so any int is stored and read back unchanged.
     */
    public static final int LINE_NONE = 0;
    public static final int LINE_WEIGHT = 1;
    public static final int LINE_IDEAL_WEIGHT = 2;
    public static final int LINE_BODY_MASS_INDEX = 3;
    public static final int LINE_BODY_FAT_MASS = 4;
    public static final int LINE_BASAL_METABOLISM = 5;
    public static final int LINE_RECOMMENDED_DAILY_CALORIES = 6;
    
    /**
     * Period codes stored by setPeriod; a period that was never set reads back as PERIOD_WEEK.
     */
    public static final int PERIOD_WEEK = 0;
    public static final int PERIOD_MONTH = 1;
    public static final int PERIOD_YEAR = 2;
    public static final int PERIOD_CUSTOM = 3;
    public static final int DEFAULT_PERIOD = PERIOD_WEEK;
    
    /**
     * Sentinel for a date that was never saved: getStartDate and getEndDate return a new Date with
     * this same millisecond value, so callers can detect the unset case with equals or by
     * comparing getTime() to Long.MAX_VALUE.
     */
    public static final Date INVALID_DATE = new Date(Long.MAX_VALUE);
    
    private static final String KEY_FIRST_LINE = "followweight_chart_first_line";
    private static final String KEY_SECOND_LINE = "followweight_chart_second_line";
    private static final String KEY_PERIOD = "followweight_chart_period";
    private static final String KEY_START_DATE = "followweight_chart_start_date";
    private static final String KEY_END_DATE = "followweight_chart_end_date";
    
    private Context context;
    
    public GapiGOAccountFollowWeightChart(Context context)
    {
        this.context = context;
    }
    
    public int getFirstLine()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset first line falls back to LINE_WEIGHT, while an unset second line falls back to
        // LINE_NONE, so by default only one line is chosen.
        return sp.getInt(KEY_FIRST_LINE, LINE_WEIGHT);
    }
    
    public void setFirstLine(int firstLine)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(KEY_FIRST_LINE, firstLine);
        edit.commit();
    }
    
    public int getSecondLine()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(KEY_SECOND_LINE, LINE_NONE);
    }
    
    public void setSecondLine(int second)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(KEY_SECOND_LINE, second);
        edit.commit();
    }
    
    public int getPeriod()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(KEY_PERIOD, DEFAULT_PERIOD);
    }
    
    public void setPeriod(int period)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(KEY_PERIOD, period);
        edit.commit();
    }

    public Date getStartDate()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the epoch milliseconds are stored, so each call builds a fresh Date, and changing
        // that Date does not affect the stored value.
        return new Date(sp.getLong(KEY_START_DATE, INVALID_DATE.getTime()));
    }

    public void setStartDate(Date startDate)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A null startDate throws NullPointerException here, before anything is written.
        edit.putLong(KEY_START_DATE, startDate.getTime());
        edit.commit();
    }
    
    public Date getEndDate()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return new Date(sp.getLong(KEY_END_DATE, INVALID_DATE.getTime()));
    }

    public void setEndDate(Date endDate)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putLong(KEY_END_DATE, endDate.getTime());
        edit.commit();
    }

    public void destroy()
    {
        
    }
}
