/*
 * Keeps the selected heart-rate device address in default shared preferences and owns a
 * history-settings object built on the same context. destroy passes through to that history, which
 * resets its period; the stored address is left untouched.
 */
package com.norsaria.gapigoaccount.hrtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.hrtracker.history.GapiGOAccountHRTrackerHistory;

public class GapiGOAccountHRTracker {
    public static final String KEY_DEVICE_ADDRESS = "hrtracker_device_address";

    public static final String DEFAULT_DEVICE_ADDRESS = "";

    private Context context;

    /**
     * The history is created once in the constructor and returned by getHistory, so all callers
     * share this single instance.
     */
    private GapiGOAccountHRTrackerHistory history;

    public GapiGOAccountHRTracker(Context _context){
        context = _context;

        history = new GapiGOAccountHRTrackerHistory(context);
    }

    public void destroy(){
        history.destroy();
    }

    public GapiGOAccountHRTrackerHistory getHistory(){
        return history;
    }

    /**
     * Returns DEFAULT_DEVICE_ADDRESS until setDeviceSelected has stored an address.
     */
    public String getDeviceSelected() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_DEVICE_ADDRESS, DEFAULT_DEVICE_ADDRESS);
    }

    public void setDeviceSelected(String address) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_DEVICE_ADDRESS, address);
        editor.commit();
    }
}
