package com.norsaria.gapigoaccount.sportycloud.settings.vocalcoach;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Vocal coach settings kept in the default shared preferences; the interval type and interval
 * value are stored as the int codes declared below.
 */
public class GapiGOAccountSportyCloudVocalCoach {

	/**
	 * Codes for the interval type setting; the default, TYPE_INTERVAL_DISTANCE, is 0.
	 */
	public final static int TYPE_INTERVAL_DISTANCE = 0;
	public final static int TYPE_INTERVAL_DURATION = 1;
	
	/**
	 * These are index codes rather than amounts: TYPE_INTERVAL_VALUE_5 is stored as 2, and
	 * TYPE_INTERVAL_VALUE_10 as 3.
	 */
	public final static int TYPE_INTERVAL_VALUE_1 = 0;
	public final static int TYPE_INTERVAL_VALUE_2 = 1;
	public final static int TYPE_INTERVAL_VALUE_5 = 2;
	public final static int TYPE_INTERVAL_VALUE_10 = 3;
	
	
	/**
	 * enable preference key
	 */
	private final static String KEY_ENABLED = "sportycloud_settings_vocalcoach_enable";
	
	
	/**
	 * default enable preference value
	 */
	private final static boolean DEFAULT_ENABLE = true;
	
	
	/**
	 * enable predictor preference key
	 */
	private final static String KEY_INDICATOR_PREDICTOR_ENABLED = "sportycloud_settings_vocalcoach_predictor_enable";
	
	
	/**
	 * default predictor enable preference value
	 */
	private final static boolean DEFAULT_PREDICTOR_ENABLE = false;
	
	
	/**
	 * volume preference key
	 */
	private final static String KEY_VOLUME = "sportycloud_settings_vocalcoach_volume";
	
	
	/**
	 * default volume preference value
	 */
	private final static int DEFAULT_VOLUME = 100;
	
	
	/**
	 * speed preference key
	 */
	private final static String KEY_SPEED = "sportycloud_settings_vocalcoach_speed";
	
	
	/**
	 * default speed preference value
	 */
	private final static int DEFAULT_SPEED = 50;
	
	
	/**
	 * interval value preference key
	 */
	private final static String KEY_INTERVAL_VALUE = "sportycloud_settings_vocalcoach_interval_value";
	
	
	/**
	 * default interval value  preference value
	 */
	private final static int DEFAULT_INTERVAL_VALUE = TYPE_INTERVAL_VALUE_1;
	
	
	/**
	 * interval type preference key
	 */
	private final static String KEY_INTERVAL_TYPE = "sportycloud_settings_vocalcoach_interval_type";
	
	
	/**
	 * default interval type preference value
	 */
	private final static int DEFAULT_INTERVAL_TYPE = TYPE_INTERVAL_DISTANCE;
	
	
	/**
	 * distance enabled indicator preference key
	 */
	private final static String KEY_INDICATOR_DISTANCE_ENABLED = "sportycloud_settings_vocalcoach_indicator_distance_enable";
	
	
	/**
	 * default distance enable preference value
	 */
	private final static boolean DEFAULT_INDICATOR_DISTANCE_ENABLED = true;
	
	
	/**
	 * speed enabled indicator enabled preference key
	 */
	private final static String KEY_INDICATOR_SPEED_ENABLED = "sportycloud_settings_vocalcoach_indicator_speed_enable";
	
	
	/**
	 * default speed indicator enable preference value
	 */
	private final static boolean DEFAULT_INDICATOR_SPEED_ENABLED = true;
	
	
	/**
	 * speed for interval enabled indicator enabled preference key
	 */
	private final static String KEY_INDICATOR_SPEED_FOR_INTERVAL_ENABLED = "sportycloud_settings_vocalcoach_indicator_speed_for_interval_enable";
	
	
	/**
	 * default speed for interval indicator enable preference value
	 */
	public final static boolean DEFAULT_INDICATOR_SPEED_FOR_INTERVAL_ENABLED = false;
	
	
	/**
	 * duration enabled indicator preference key
	 */
	private final static String KEY_INDICATOR_DURATION_ENABLED = "sportycloud_settings_vocalcoach_indicator_duration_enable";
	
	
	/**
	 * default duration enable preference value
	 */
	private final static boolean DEFAULT_INDICATOR_DURATION_ENABLED = false;
	
	
	/**
	 * kcal enabled indicator preference key
	 */
	private final static String KEY_INDICATOR_CALORIES_ENABLED = "sportycloud_settings_vocalcoach_indicator_calories_enable";
	
	
	/**
	 * default calories enable preference value
	 */
	private final static boolean DEFAULT_INDICATOR_CALORIES_ENABLED = false;
	
	
	
	
	/**
	 * application context
	 */
	private Context context;
	
	
	/**
	 * constructor
	 * @param context
	 */
	public GapiGOAccountSportyCloudVocalCoach(Context context) {
		// Every getter and setter resolves the preferences from this context on each call, so it
		// has to stay usable for as long as the instance is.
		this.context = context;
	}
	
	
	/**
	 * Destructor().
	 */
	public void destroy() {
		// Resets the settings to their defaults and commits each one separately, so ten writes
		// happen and another reader can briefly see some reset and some not.
		setEnabled(DEFAULT_ENABLE);
		setIndicatorCaloriesEnabled(DEFAULT_INDICATOR_CALORIES_ENABLED);
		setIndicatorDistanceEnabled(DEFAULT_INDICATOR_DISTANCE_ENABLED);
		setIndicatorDurationEnabled(DEFAULT_INDICATOR_DURATION_ENABLED);
		setIndicatorSpeedEnabled(DEFAULT_INDICATOR_SPEED_ENABLED);
		// The predictor flag is not reset here, so it keeps its last stored value after destroy.
		setIndicatorSpeedForIntervalEnabled(DEFAULT_INDICATOR_SPEED_FOR_INTERVAL_ENABLED);
		setSpeed(DEFAULT_SPEED);
		setIntervalType(DEFAULT_INTERVAL_TYPE);
		setIntervalValue(DEFAULT_INTERVAL_VALUE);
		// The volume is written with the same default of 100 that getVolume falls back to when the
		// key is missing.
		setVolume(DEFAULT_VOLUME);
	}
	
	
	/**
	 * Indicates whether the settings feature is enabled.
	 * @return true if the settings feature is enabled, false otherwise.
	 */
	public boolean isEnabled() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_ENABLED, DEFAULT_ENABLE);
	}
	
	
	/**
	 * Enables or disables the settings feature.
	 * @param enable true to enable the settings feature, false otherwise.
	 */
	public void setEnabled(boolean enable) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_ENABLED, enable);
		editor.commit();
	}

	
	/**
	 * Indicates whether the predictor feature is enabled.
	 * @return true if the predictor feature is enabled, false otherwise.
	 */
	public boolean isPredictorEnabled() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Read under KEY_INDICATOR_PREDICTOR_ENABLED and written by setPredicatorEnabled; both
		// methods must keep using that same key.
		return sp.getBoolean(KEY_INDICATOR_PREDICTOR_ENABLED, DEFAULT_PREDICTOR_ENABLE);
	}
	
	
	/**
	 * Enables or disables the predictor feature.
	 * @param enable true to enable the predictor feature, false otherwise.
	 */
	public void setPredicatorEnabled(boolean enable) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_INDICATOR_PREDICTOR_ENABLED, enable);
		editor.commit();
	}
	
	
	/**
	 * Returns the vocal coach volume.
	 * @return the vocal coach volume.
	 */
	public int getVolume() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// getVolume returns 100 until something is stored, and setVolume accepts any int without a
		// range check.
		return sp.getInt(KEY_VOLUME, DEFAULT_VOLUME);
	}
	
	
	/**
	 * Sets the vocal coach volume.
	 * @param volume to set.
	 */
	public void setVolume(int volume) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(KEY_VOLUME, volume);
		editor.commit();
	}
	
	
	/**
	 * Returns the vocal coach speed.
	 * @return the vocal coach speed.
	 */
	public int getSpeed() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 50 when no speed is stored; no range is enforced on stored values.
		return sp.getInt(KEY_SPEED, DEFAULT_SPEED);
	}
	
	
	/**
	 * Sets vocal coach speed.
	 * @param speed to set.
	 */
	public void setSpeed(int speed) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(KEY_SPEED, speed);
		editor.commit();
	}
	
	
	/**
	 * Returns the vocal coach interval type.
	 * @return the vocal coach interval type.
	 */
	public int getIntervalType() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored value is expected to be TYPE_INTERVAL_DISTANCE or TYPE_INTERVAL_DURATION, but
		// any int passed to the setter is returned unchanged.
		return sp.getInt(KEY_INTERVAL_TYPE, DEFAULT_INTERVAL_TYPE);
	}
	
	
	/**
	 * Sets the vocal coach interval type.
	 * @param intervalType to set.
	 */
	public void setIntervalType(int intervalType) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(KEY_INTERVAL_TYPE, intervalType);
		editor.commit();
	}
	
	
	/**
	 * Returns the vocal coach interval value.
	 * @return the vocal coach interval value.
	 */
	public int getIntervalValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored value is one of the TYPE_INTERVAL_VALUE_* codes, not a distance or a
		// duration, and it defaults to TYPE_INTERVAL_VALUE_1, which is 0.
		return sp.getInt(KEY_INTERVAL_VALUE, DEFAULT_INTERVAL_VALUE);
	}
	
	
	/**
	 * Sets the vocal coach interval value.
	 * @param intervalValue to set.
	 */
	public void setIntervalValue(int intervalValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(KEY_INTERVAL_VALUE, intervalValue);
		editor.commit();
	}
	
	
	/**
	 * Indicates whether the distance indicator is enabled.
	 * @return true if the distance indicator is enabled, false otherwise.
	 */
	public boolean isIndicatorDistanceEnabled() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_INDICATOR_DISTANCE_ENABLED, DEFAULT_INDICATOR_DISTANCE_ENABLED);
	}
	
	
	/**
	 * Enables or disables the distance indicator.
	 * @param enable true to enable the distance indicator, false otherwise.
	 */
	public void setIndicatorDistanceEnabled(boolean enable) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_INDICATOR_DISTANCE_ENABLED, enable);
		editor.commit();
	}
	
	
	/**
	 * Indicates whether the duration indicator is enabled.
	 * @return true if the duration indicator is enabled, false otherwise.
	 */
	public boolean isIndicatorDurationEnabled() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_INDICATOR_DURATION_ENABLED, DEFAULT_INDICATOR_DURATION_ENABLED);
	}
	
	
	/**
	 * Enables or disables the duration indicator.
	 * @param enable true to enable the duration indicator, false otherwise.
	 */
	public void setIndicatorDurationEnabled(boolean enable) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_INDICATOR_DURATION_ENABLED, enable);
		editor.commit();
	}
	
	
	/**
	 * Indicates whether the calories indicator is enabled.
	 * @return true if the calories indicator is enabled, false otherwise.
	 */
	public boolean isIndicatorCaloriesEnabled() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_INDICATOR_CALORIES_ENABLED, DEFAULT_INDICATOR_CALORIES_ENABLED);
	}
	
	
	/**
	 * Enables or disables the calories indicator.
	 * @param enable true to enable the calories indicator, false otherwise.
	 */
	public void setIndicatorCaloriesEnabled(boolean enable) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_INDICATOR_CALORIES_ENABLED, enable);
		editor.commit();
	}
	
	
	/**
	 * Indicates whether the speed indicator is enabled.
	 * @return true if the speed indicator is enabled, false otherwise.
	 */
	public boolean isIndicatorSpeedEnabled() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_INDICATOR_SPEED_ENABLED, DEFAULT_INDICATOR_SPEED_ENABLED);
	}
	
	
	/**
	 * Enables or disables the speed indicator.
	 * @param enable true to enable the speed indicator, false otherwise.
	 */
	public void setIndicatorSpeedEnabled(boolean enable) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_INDICATOR_SPEED_ENABLED, enable);
		editor.commit();
	}
	
	
	/**
	 * Indicates whether the speed for interval indicator is enabled.
	 * @return true if the speed for interval indicator is enabled, false otherwise.
	 */
	public boolean isIndicatorSpeedForIntervalEnabled() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Its default constant is public, unlike the other defaults, so other classes can read it.
		return sp.getBoolean(KEY_INDICATOR_SPEED_FOR_INTERVAL_ENABLED, DEFAULT_INDICATOR_SPEED_FOR_INTERVAL_ENABLED);
	}
	
	
	/**
	 * Enables or disables the speed for interval indicator.
	 * @param enable true to enable the speed for interval indicator, false otherwise.
	 */
	public void setIndicatorSpeedForIntervalEnabled(boolean enable) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_INDICATOR_SPEED_FOR_INTERVAL_ENABLED, enable);
		editor.commit();
	}
	
	

}
