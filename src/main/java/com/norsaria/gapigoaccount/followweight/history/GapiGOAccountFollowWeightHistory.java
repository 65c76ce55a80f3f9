/*
 * Persists the follow-weight history's period and its custom start and end dates in the default
 * SharedPreferences, reading afresh on each get and committing on each set. It uses the same
 * period codes and invalid-date sentinel as the chart, but its keys carry a history prefix, so the
 * two selections are kept separately.
 */
package com.norsaria.gapigoaccount.followweight.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.Date;

public class GapiGOAccountFollowWeightHistory
{
    public static final int PERIOD_WEEK = 0;
    public static final int PERIOD_MONTH = 1;
    public static final int PERIOD_YEAR = 2;
    public static final int PERIOD_CUSTOM = 3;
    public static final int DEFAULT_PERIOD = PERIOD_WEEK;
    
    /**
     * getStartDate and getEndDate return a Date with this millisecond value when no date was
     * saved; Date.equals compares milliseconds, so equals(INVALID_DATE) detects the unset case.
     */
    public static final Date INVALID_DATE = new Date(Long.MAX_VALUE);
    
    private static final String KEY_PERIOD = "followweight_history_period";
    private static final String KEY_START_DATE = "followweight_history_start_date";
    private static final String KEY_END_DATE = "followweight_history_end_date";
    
    private Context context;
    
    public GapiGOAccountFollowWeightHistory(Context context)
    {
        this.context = context;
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
        // commit writes to storage before returning, so the new period is persisted once this call
        // ends.
        edit.commit();
    }

    public Date getStartDate()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return new Date(sp.getLong(KEY_START_DATE, INVALID_DATE.getTime()));
    }

    public void setStartDate(Date startDate)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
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
        // endDate must be non-null. Its getTime() value is stored: for example, a Date at 1000 ms
        // is saved as 1000L and read back as an equal Date.
        edit.putLong(KEY_END_DATE, endDate.getTime());
        edit.commit();
    }
    
    public void destroy()
    {
        
    }
}
