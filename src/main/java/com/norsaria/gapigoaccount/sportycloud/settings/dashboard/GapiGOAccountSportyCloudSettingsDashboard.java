/*
 * Stores the dashboard's display mode, MODE_STATS or MODE_QUOTES, as an int in the default
 * SharedPreferences; getMode falls back to MODE_QUOTES when nothing has been saved.
 */
package com.norsaria.gapigoaccount.sportycloud.settings.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class GapiGOAccountSportyCloudSettingsDashboard {
	public static final int	MODE_STATS	= 0;
	public static final int	MODE_QUOTES	= 1;
	
	public static final String KEY_DASHBOARD_MODE = "sportycloud_dashboard_mode";
	public static final int DEFAULT_DASHBOARD_MODE = MODE_QUOTES;
	
	private Context context;

	public GapiGOAccountSportyCloudSettingsDashboard(Context context) {
		this.context = context;
	}
	
	public int getMode() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_DASHBOARD_MODE, DEFAULT_DASHBOARD_MODE);
	}
	
	/**
	 * Saves whatever int it is given, with no check against the two mode constants, so getMode can
	 * later return a value outside them.
	 */
	public void setMode(int mode) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		
		editor.putInt(KEY_DASHBOARD_MODE, mode);
		editor.commit();
	}

	/**
	 * Empty, since every value lives in preferences and there is nothing to release.
	 */
	public void destroy() {
	}
}
