/*
 * Groups the follow-weight settings: it builds one history helper and one chart helper on the same
 * Context, and it keeps its own notification flag in the app's default SharedPreferences. All
 * three read and write that same preferences file under distinct keys.
 */
package com.norsaria.gapigoaccount.followweight;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.followweight.chart.GapiGOAccountFollowWeightChart;
import com.norsaria.gapigoaccount.followweight.history.GapiGOAccountFollowWeightHistory;

public class GapiGOAccountFollowWeight
{
    public static final boolean DEFAULT_NOTIFICATION_VALUE = false;
    
    private static final String KEY_NOTIFICATION = "followweight_notification";
    
    private Context context;
    
    private GapiGOAccountFollowWeightHistory history;
    private GapiGOAccountFollowWeightChart chart;
    
    public GapiGOAccountFollowWeight(Context context)
    {
        this.context = context;
        history = new GapiGOAccountFollowWeightHistory(this.context);
        chart = new GapiGOAccountFollowWeightChart(this.context);
    }
    
    public GapiGOAccountFollowWeightHistory getHistory()
    {
        return history;
    }
    
    public GapiGOAccountFollowWeightChart getChart()
    {
        return chart;
    }
    
    /**
     * Reads the stored flag on every call instead of caching it, and returns false when the key
     * has never been written.
     */
    public boolean getNotification()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(KEY_NOTIFICATION, false);
    }
    
    public void setNotification(boolean notification)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(KEY_NOTIFICATION, notification);
        edit.commit();
    }
    
    /**
     * Forwards teardown to both helpers, chart first; neither helper holds anything besides the
     * Context.
     */
    public void destroy()
    {
        chart.destroy();
        history.destroy();
    }
}
