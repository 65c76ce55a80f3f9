/*
 * Stores and reads one ping-profile string in the app's default shared preferences under a fixed
 * key. Each call fetches the preferences again from the held Context, so a read sees whatever the
 * last setter committed.
 */
package com.norsaria.gapigoapplication.connection_quality;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GapiGOApplicationConnectionQuality {
    public static final String DEFAULT_PING_VALUE = "";
    private static final String KEY_PING_PROFILE = "com.norsaria.gapigoapplication.connection_quality.ping_profile";

    private Context context;

    public GapiGOApplicationConnectionQuality(Context context) {
    	this.context = context;
    }

    public String getPingProfile(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        // When nothing has been saved yet, this returns DEFAULT_PING_VALUE.
        return pref.getString(KEY_PING_PROFILE, DEFAULT_PING_VALUE);
    }
    public void setPingProfile(String data){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_PING_PROFILE, data);
        // Commit the edits!
        editor.commit();
    }
}
