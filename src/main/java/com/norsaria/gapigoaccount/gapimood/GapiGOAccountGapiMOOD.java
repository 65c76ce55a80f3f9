/*
 * Holds the mood feature's settings: which share channels are on, whether to save the picture, the
 * chosen mood code and the text to share. The constructor builds a history helper and a chart
 * helper on the same Context; getters expose them and destroy tears both down together. Each
 * getter reads the default SharedPreferences anew, and each setter writes a single key and commits
 * synchronously, so values survive restarts and no copy is cached here.
 */
package com.norsaria.gapigoaccount.gapimood;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.gapimood.chart.GapiGOAccountGapiMOODChart;
import com.norsaria.gapigoaccount.gapimood.history.GapiGOAccountGapiMOODHistory;

public class GapiGOAccountGapiMOOD
{
    /**
     * Share channels that were never set read as off, while a save-picture flag that was never set
     * reads as on.
     */
    public static final boolean SHARE_DEFAULT_VALUE = false;
    public static final boolean SAVE_PICTURE_DEFAULT_VALUE = true;
    /**
     * A mood that was never set reads as 0, which equals MOOD_JOY.
     */
    public static final int MOOD_SELECTED_DEFAULT_VALUE = 0;

    /**
     * Mood codes are stored as ints by setMoodSelected with no range check, so a value such as 9
     * is stored and returned as 9.
     */
    public static final int MOOD_JOY = 0;
    public static final int MOOD_SURPRISE = 1;
    public static final int MOOD_ANGER = 2;
    public static final int MOOD_SADNESS = 3;
    public static final int MOOD_CONTEMPT = 4;
    public static final int MOOD_FRIGHT = 5;
    public static final int MOOD_DISGUST = 6;
    
    /**
     * Each share channel has its own boolean key. For example, enabling MMS and Twitter stores two
     * true values, while email and Facebook keep reading false.
     */
    private static final String KEY_SHARE_MMS = "gapimood_share_mms";
    private static final String KEY_SHARE_MAIL = "gapimood_share_mail";
    private static final String KEY_SHARE_FACEBOOK = "gapimood_share_facebook";
    private static final String KEY_SHARE_TWITTER = "gapimood_share_twitter";
    private static final String KEY_SAVE_PICTURE = "gapimood_save_picture";
    private static final String KEY_MOOD_SELECTED = "gapimood_mood_selected";
    private static final String KEY_SHARED_TEXT = "gapimood_share_text";
    
    private Context context;
    
    private GapiGOAccountGapiMOODHistory history;
    private GapiGOAccountGapiMOODChart chart;

    public GapiGOAccountGapiMOOD(Context context)
    {
        this.context = context;
        history = new GapiGOAccountGapiMOODHistory(this.context);
        chart = new GapiGOAccountGapiMOODChart(this.context);
    }
    
    public GapiGOAccountGapiMOODHistory getHistory()
    {
        return history;
    }
    
    public GapiGOAccountGapiMOODChart getChart()
    {
        return chart;
    }
        
    /**
     * Returns SHARE_DEFAULT_VALUE, which is false, until setShareMMS has been called; the other
     * isShare methods behave the same way with their own keys.
     */
    public boolean isShareMMS()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(KEY_SHARE_MMS, SHARE_DEFAULT_VALUE);
    }
    
    public void setShareMMS(boolean share)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(KEY_SHARE_MMS, share);
        edit.commit();
    }

    public boolean isShareEmail()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(KEY_SHARE_MAIL, SHARE_DEFAULT_VALUE);
    }
    
    public void setShareEmail(boolean share)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(KEY_SHARE_MAIL, share);
        edit.commit();
    }

    public boolean isShareFacebook()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(KEY_SHARE_FACEBOOK, SHARE_DEFAULT_VALUE);
    }
    
    public void setShareFacebook(boolean share)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(KEY_SHARE_FACEBOOK, share);
        edit.commit();
    }

    public boolean isShareTwitter()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(KEY_SHARE_TWITTER, SHARE_DEFAULT_VALUE);
    }
    
    public void setShareTwitter(boolean share)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(KEY_SHARE_TWITTER, share);
        edit.commit();
    }

    /**
     * Reads true until setSavePicture(false) has been committed.
     */
    public boolean isSavePicture()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(KEY_SAVE_PICTURE, SAVE_PICTURE_DEFAULT_VALUE);
    }
    
    public void setSavePicture(boolean save)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(KEY_SAVE_PICTURE, save);
        edit.commit();
    }
    
    public int getMoodSelected()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(KEY_MOOD_SELECTED, MOOD_SELECTED_DEFAULT_VALUE);
    }

    public void setMoodSelected(int mood)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(KEY_MOOD_SELECTED, mood);
        edit.commit();
    }
    
    /**
     * Returns the empty string when no text has been stored, so the unset case never yields null.
     */
    public String getSharedText()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(KEY_SHARED_TEXT, "");
    }

    /**
     * The message is stored as given and replaces any earlier text under the same key.
     */
    public void setSharedText(String message)
    {
        Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(KEY_SHARED_TEXT, message);
        edit.commit();
    }
    
    /**
     * Tears down history before chart, the reverse of the follow-weight order; the stored
     * preference values stay in place.
     */
    public void destroy()
    {
        history.destroy();
        chart.destroy();
    }
}
