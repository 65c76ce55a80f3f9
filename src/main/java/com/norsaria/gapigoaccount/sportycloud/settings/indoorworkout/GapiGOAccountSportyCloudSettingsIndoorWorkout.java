/*
 * Keeps the indoor workout's speed and its speed-interval code in the default SharedPreferences,
 * returning 7 km/h and SPEED_INTERVAL_1 until values are saved; each getter reads afresh and each
 * setter commits synchronously.
 */
package com.norsaria.gapigoaccount.sportycloud.settings.indoorworkout;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class GapiGOAccountSportyCloudSettingsIndoorWorkout {	
	/**
	 * Interval codes start at 1, so 0 matches none of them.
	 */
	public static final int SPEED_INTERVAL_0_1		= 1;
	public static final int SPEED_INTERVAL_0_5		= 2;
	public static final int SPEED_INTERVAL_1		= 3;
	public static final int SPEED_INTERVAL_2		= 4;

	//7 Km/h
	public static final float DEFAULT_SPEED = 1.9444444F;
	public static final int DEFAULT_SPEED_INTERVAL = SPEED_INTERVAL_1;
	
	public static final String KEY_SPEED = "sportycloud_settings_indoor_workout_speed";
	public static final String KEY_SPEED_INTERVAL = "sportycloud_settings_indoor_workout_speed_interval";
	
	private Context context;

	public GapiGOAccountSportyCloudSettingsIndoorWorkout(Context context) {
		this.context = context;
	}
	
	/**
	 * Speed is in metres per second: the default 1.9444444 is 7 km/h divided by 3.6, so a value
	 * shown in km/h needs multiplying by 3.6.
	 */
	public float getSpeed() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(KEY_SPEED, DEFAULT_SPEED);
	}

	/**
	 * Takes the same unit getSpeed returns and keeps it until overwritten.
	 */
	public void setSpeed(float speed) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		
		editor.putFloat(KEY_SPEED, speed);
		editor.commit();
	}
	
	public int getSpeedInterval() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_SPEED_INTERVAL, DEFAULT_SPEED_INTERVAL);
	}

	/**
	 * Accepts any int, so a value other than the four codes is stored and returned as is.
	 */
	public void setSpeedInterval(int speedInterval) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		
		editor.putInt(KEY_SPEED_INTERVAL, speedInterval);
		editor.commit();
	}

	public void destroy() {
	}
}
