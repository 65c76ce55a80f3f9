/*
 * Keeps the lap-time settings in the app's default SharedPreferences, one key per value. The
 * settings are a mode plus distance, pace, duration and speed values. Each getter fetches the
 * preferences again from the stored context and returns the saved value, or its DEFAULT_ constant
 * when the key is absent. Each setter writes one key and commits it at once. Nothing is cached in
 * the object, so a value written through one instance is read back by any other instance.
 */
package com.norsaria.gapigoaccount.sportycloud.laptime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class GapiGOAccountSportyCloudLapTime {

	/**
	 * These keys live in the default preference file shared with the other settings classes, hence
	 * the prefix; renaming one leaves values already saved under the old key unread.
	 */
	private static final String KEY_MODE = "sportycloud_laptime_mode";
	private static final String KEY_DISTANCE = "sportycloud_laptime_distance";
	private static final String KEY_PACE = "sportycloud_laptime_pace";
	private static final String KEY_DURATION = "sportycloud_laptime_duration";
	private static final String KEY_SPEED = "sportycloud_laptime_speed";
	

	/**
	 * Returned by the getters until a value is saved; DEFAULT_MODE equals MODE_DURATION, so a
	 * fresh install reads as duration mode.
	 */
	public static final int DEFAULT_MODE = 0;
	public static final float DEFAULT_DISTANCE = 0f;
	public static final float DEFAULT_PACE = 0f;
	public static final long DEFAULT_DURATION = 0L;
	public static final float DEFAULT_SPEED = 0f;
	
	/**
	 * setMode stores any int as given; nothing checks it against these three values.
	 */
	public static final int MODE_DURATION = 0;
	public static final int MODE_PACE = 1;
	public static final int MODE_SPEED = 2;

	private Context context;

	public GapiGOAccountSportyCloudLapTime(Context context) {
		this.context = context;

	}

	public int getMode() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_MODE, DEFAULT_MODE);
	}
	
	public void setMode(int mode) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putInt(KEY_MODE, mode);
		// commit() writes synchronously and its boolean result is dropped, so a failed write goes
		// unnoticed and a call on the UI thread waits for the disk.
		editor.commit();
	}

	public float getDistance() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(KEY_DISTANCE, DEFAULT_DISTANCE);
	}

	public void setDistance(float distance) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putFloat(KEY_DISTANCE, distance);
		editor.commit();
	}
	
	public float getPace() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(KEY_PACE, DEFAULT_PACE);
	}

	public void setPace(float pace) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putFloat(KEY_PACE, pace);
		editor.commit();
	}
	
	public long getDuration() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Duration is stored with putLong, so reading this key with getInt or getFloat elsewhere
		// would throw ClassCastException.
		return preferences.getLong(KEY_DURATION, DEFAULT_DURATION);
	}

	public void setDuration(long duration) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putLong(KEY_DURATION, duration);
		editor.commit();
	}
	
	public float getSpeed() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(KEY_SPEED, DEFAULT_SPEED);
	}

	public void setSpeed(float speed) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putFloat(KEY_SPEED, speed);
		editor.commit();
	}

	/**
	 * Empty body: the saved settings stay in preferences after this call.
	 */
	public void destroy() {

	}

}
