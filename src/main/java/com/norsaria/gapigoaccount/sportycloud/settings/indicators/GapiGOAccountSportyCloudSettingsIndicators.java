/*
 * Persists which measurement is shown in each of three indicator slots, first, second and third,
 * as an int type code in the default SharedPreferences. Every getter reads its own key afresh and
 * returns that slot's default when the key is absent, so a fresh install shows duration, distance
 * and average speed. Every setter commits one key synchronously. The slots are independent of each
 * other: nothing stops two slots from holding the same type.
 */
package com.norsaria.gapigoaccount.sportycloud.settings.indicators;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class GapiGOAccountSportyCloudSettingsIndicators {
	/**
	 * Type codes 0 to 7 are the ints the slots store, so renumbering one would remap choices
	 * already saved.
	 */
	public static final int INDICATOR_TYPE_DISTANCE		= 0;
	public static final int INDICATOR_TYPE_DURATION		= 1;
	public static final int INDICATOR_TYPE_CALORIES		= 2;
	public static final int INDICATOR_TYPE_SPEED		= 3;
	public static final int INDICATOR_TYPE_AVERAGE_SPEED= 4;
	public static final int INDICATOR_TYPE_PACE			= 5;
	public static final int INDICATOR_TYPE_ALTITUDE		= 6;
	public static final int INDICATOR_TYPE_PREDICTOR	= 7;

	/**
	 * Used when a slot's key is absent, for example on first launch before any setter has run.
	 */
	public static final int DEFAULT_INDICATOR_FIRST		= INDICATOR_TYPE_DURATION;
	public static final int DEFAULT_INDICATOR_SECOND	= INDICATOR_TYPE_DISTANCE;
	public static final int DEFAULT_INDICATOR_THIRD		= INDICATOR_TYPE_AVERAGE_SPEED;

	/**
	 * These strings identify each slot's stored value; changing one leaves the old value unread
	 * and the slot reverts to its default.
	 */
	public static final String KEY_INDICATOR_FIRST 		= "sportycloud_settings_indicator_first";
	public static final String KEY_INDICATOR_SECOND 	= "sportycloud_settings_indicator_second";
	public static final String KEY_INDICATOR_THIRD 		= "sportycloud_settings_indicator_third";

	private Context context;

	public GapiGOAccountSportyCloudSettingsIndicators(Context context) {
		this.context = context;
	}

	public int getFirstIndicatorType() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_INDICATOR_FIRST, DEFAULT_INDICATOR_FIRST);
	}

	/**
	 * Stores the type without checking that it lies in 0 to 7; the same holds for the second and
	 * third setters.
	 */
	public void setFirstIndicatorType(int type) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		
		editor.putInt(KEY_INDICATOR_FIRST, type);
		editor.commit();
	}

	public int getSecondIndicatorType() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_INDICATOR_SECOND, DEFAULT_INDICATOR_SECOND);
	}

	public void setSecondIndicatorType(int type) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		
		editor.putInt(KEY_INDICATOR_SECOND, type);
		editor.commit();
	}

	public int getThirdIndicatorType() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_INDICATOR_THIRD, DEFAULT_INDICATOR_THIRD);
	}

	public void setThirdIndicatorType(int type) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		
		editor.putInt(KEY_INDICATOR_THIRD, type);
		editor.commit();
	}

	/**
	 * Empty, as the class holds nothing beyond the Context.
	 */
	public void destroy() {
	}
}
