/*
 * Stores one latitude and longitude pair as floats in the default shared preferences, each read
 * with a fallback and written with an immediate commit. Float.MAX_VALUE marks an unset coordinate,
 * since it lies far outside the valid ranges of ±90 and ±180 degrees, and destroy() writes it back
 * to both keys.
 */
package com.norsaria.gapigoaccount.profile.address;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GapiGOAccountAddress {
	private static final String KEY_LATITUDE = "address_latitude";
	private static final String KEY_LONGITUDE = "address_longitude";
	
	public static final float LATITUDE_INVALID = Float.MAX_VALUE;
	public static final float LONGITUDE_INVALID = Float.MAX_VALUE;
	
	private Context context;
	
	public GapiGOAccountAddress(Context context) {
		this.context = context;
	}
	
	public float getLatitude() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Compare the result with LATITUDE_INVALID before use; the raw sentinel is not a real
		// position.
		float latitude = prefs.getFloat(KEY_LATITUDE, LATITUDE_INVALID);		
		return latitude;
	}
	
	public void setLatitude(float latitude) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();		
		editor.putFloat(KEY_LATITUDE, latitude);
		editor.commit();
	}
	
	public float getLongitude() {		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		float longitude = prefs.getFloat(KEY_LONGITUDE, LONGITUDE_INVALID);		
		return longitude;
	}
	
	public void setLongitude(float longitude) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();		
		editor.putFloat(KEY_LONGITUDE, longitude);
		editor.commit();
	}
	
	public void destroy() {
		setLatitude(LATITUDE_INVALID);
		setLongitude(LONGITUDE_INVALID);
	}
}
