/*
 * Holds a heart-rate profile as eight separate integers in the context's default shared
 * preferences: a maximum, a resting value and six level values. Each value has its own getter and
 * setter pair that reads or commits one key, and every getter returns HEART_RATE_INVALID for a key
 * never written. Setters store any int as given, with no checks between values. destroy resets all
 * eight values by writing the sentinel through those same setters.
 */
package com.norsaria.gapigoaccount.heartrate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GapiGOAccountHeartRate {
    /**
     * This sentinel means "no value": the getters return it when a key is absent, and destroy
     * writes it. Callers therefore cannot tell a reset value from one that was never set.
     */
    public static final int HEART_RATE_INVALID = -1;

    /**
     * These keys have no feature prefix and share the default preferences file with the other
     * settings classes, so they must stay distinct from those classes' keys.
     */
    private static final String KEY_MAXIMUM_HEART_RATE = "maximum_heart_rate";
    private static final String KEY_RESTING_HEART_RATE = "resting_heart_rate";
    private static final String KEY_HEART_RATE_LEVEL_1 = "heart_rate_level_1";
    private static final String KEY_HEART_RATE_LEVEL_2 = "heart_rate_level_2";
    private static final String KEY_HEART_RATE_LEVEL_3 = "heart_rate_level_3";
    private static final String KEY_HEART_RATE_LEVEL_4 = "heart_rate_level_4";
    private static final String KEY_HEART_RATE_LEVEL_5 = "heart_rate_level_5";
    private static final String KEY_HEART_RATE_LEVEL_6 = "heart_rate_level_6";

    /**
     * The context is used only to look up the default shared preferences on each call; no
     * preferences object is cached.
     */
    private Context context;

    public GapiGOAccountHeartRate(Context context){
        this.context = context;
    }

    public int getMaxHeartRate(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_MAXIMUM_HEART_RATE, HEART_RATE_INVALID);
    }

    /**
     * commit() writes synchronously, so the new value is stored and visible to getMaxHeartRate
     * before this returns. Every other setter here follows the same pattern.
     */
    public void setMaxHeartRate(int heartRate){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_MAXIMUM_HEART_RATE, heartRate);
        edit.commit();
    }

    public int getHeartRateResting(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_RESTING_HEART_RATE, HEART_RATE_INVALID);
    }

    public void setHeartRateResting(int heartRate){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_RESTING_HEART_RATE, heartRate);
        edit.commit();
    }

    /**
     * Each level getter maps to its own key. A level reads -1 until its own setter has been
     * called, whatever the other levels hold.
     */
    public int getHeartRateLevel1(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_HEART_RATE_LEVEL_1, HEART_RATE_INVALID);
    }

    public void setHeartRateLevel1(int heartRate){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_HEART_RATE_LEVEL_1, heartRate);
        edit.commit();
    }

    public int getHeartRateLevel2(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_HEART_RATE_LEVEL_2, HEART_RATE_INVALID);
    }

    public void setHeartRateLevel2(int heartRate){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_HEART_RATE_LEVEL_2, heartRate);
        edit.commit();
    }

    public int getHeartRateLevel3(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_HEART_RATE_LEVEL_3, HEART_RATE_INVALID);
    }

    public void setHeartRateLevel3(int heartRate){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_HEART_RATE_LEVEL_3, heartRate);
        edit.commit();
    }

    public int getHeartRateLevel4(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_HEART_RATE_LEVEL_4, HEART_RATE_INVALID);
    }

    public void setHeartRateLevel4(int heartRate){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_HEART_RATE_LEVEL_4, heartRate);
        edit.commit();
    }

    public int getHeartRateLevel5(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_HEART_RATE_LEVEL_5, HEART_RATE_INVALID);
    }

    public void setHeartRateLevel5(int heartRate){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_HEART_RATE_LEVEL_5, heartRate);
        edit.commit();
    }

    public int getHeartRateLevel6(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_HEART_RATE_LEVEL_6, HEART_RATE_INVALID);
    }

    public void setHeartRateLevel6(int heartRate){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_HEART_RATE_LEVEL_6, heartRate);
        edit.commit();
    }

    /**
     * The sentinel is written rather than the keys being removed, so afterwards every getter
     * returns -1, just as when nothing was stored. Each setter commits on its own, giving eight
     * separate synchronous writes: levels 1 to 6, then resting, then maximum.
     */
    public void destroy(){
        setHeartRateLevel1(HEART_RATE_INVALID);
        setHeartRateLevel2(HEART_RATE_INVALID);
        setHeartRateLevel3(HEART_RATE_INVALID);
        setHeartRateLevel4(HEART_RATE_INVALID);
        setHeartRateLevel5(HEART_RATE_INVALID);
        setHeartRateLevel6(HEART_RATE_INVALID);
        setHeartRateResting(HEART_RATE_INVALID);
        setMaxHeartRate(HEART_RATE_INVALID);
    }
}
