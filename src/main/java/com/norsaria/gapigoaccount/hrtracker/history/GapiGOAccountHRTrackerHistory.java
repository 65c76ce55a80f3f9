/*
 * Persists the heart-rate history period under its own key in default shared preferences, reading
 * it on each get and committing it on each set.
 */
package com.norsaria.gapigoaccount.hrtracker.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GapiGOAccountHRTrackerHistory {
    /**
     * Numbering starts at week here, so these codes do not match the mood classes, where week is
     * 1.
     */
    public static final int PERIOD_WEEK = 0;
    public static final int PERIOD_MONTH = 1;
    public static final int PERIOD_YEAR = 2;
    public static final int PERIOD_ALL = 3;

    public static final int DEFAULT_PERIOD = PERIOD_WEEK;

    private static final String KEY_PERIOD = "hrtracker_history_period";

    private Context context;

    public GapiGOAccountHRTrackerHistory(Context _context){
        context = _context;
    }

    /**
     * destroy writes week back rather than removing the key, so getPeriod returns the same value
     * as before any choice was stored.
     */
    public void destroy(){
        setPeriod(DEFAULT_PERIOD);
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
}
