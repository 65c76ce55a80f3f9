/*
 * Stores one event filter in the default shared preferences: a country code and name, a place id
 * and name, a competition id and name, and an "all" flag. Every key gets the suffix given at
 * construction, so several instances with different suffixes keep independent filters in the same
 * store. Each getter reads fresh and each setter commits at once. destroy clears the six location
 * and competition values back to their "none" values.
 */
package com.norsaria.gapigoaccount.sportycloud.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class GapiGOAccountSportyCloudEvents {

	/**
	 * These "none" values equal the defaults the getters return, so a cleared filter and one that
	 * was never set read the same.
	 */
	public static final String NO_COUNTRY_CODE = "";
	public static final String NO_COUNTRY_NAME = "";
	public static final long NO_PLACE_ID = -1;
	public static final String NO_PLACE_NAME = "";
	public static final long NO_COMPETITION_ID = -1;
	public static final String NO_COMPETITION_NAME = "";
	
	private static final String KEY_COUNTRY_CODE = "sportycloud_events_country_code";
	private static final String KEY_COUNTRY_NAME = "sportycloud_events_country_name";
	private static final String KEY_PLACE_ID = "sportycloud_events_place_id";
	private static final String KEY_PLACE_NAME = "sportycloud_events_place_name";
	private static final String KEY_COMPETITION_ID = "sportycloud_events_competition_id";
	private static final String KEY_COMPETITION_NAME = "sportycloud_events_competition_name";
	private static final String KEY_ALL = "sportycloud_events_all";
	
	/**
	 * Stays empty when no suffix is passed, so keys are used exactly as declared.
	 */
	private String sufix = "";
	
	private Context context;

	/**
	 * Only the first varargs value is used and any further ones are ignored. Calling with none
	 * keeps the empty suffix.
	 */
	public GapiGOAccountSportyCloudEvents(Context context,
			String... suffix) {
		super();
		this.context = context;
		if(suffix.length > 0) {
			this.sufix = suffix[0];
		}
	}
	
	/**
	 * Returns "" when nothing is stored, which matches NO_COUNTRY_CODE.
	 */
	public String getCountryCode() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getString(KEY_COUNTRY_CODE + sufix, "");
	}
	
	public void setCountryCode(String countryCode) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putString(KEY_COUNTRY_CODE + sufix, countryCode);
		editor.commit();
	}
	
	public String getCountryName() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getString(KEY_COUNTRY_NAME + sufix, "");
	}
	
	public void setCountryName(String countryName) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putString(KEY_COUNTRY_NAME + sufix, countryName);
		editor.commit();
	}

	/**
	 * Returns -1 when nothing is stored, which matches NO_PLACE_ID. Ids are stored as long, so a
	 * value saved with another type under this key would not read back as a long.
	 */
	public long getPlaceId() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getLong(KEY_PLACE_ID + sufix, -1);
	}
	
	public void setPlaceId(long placeId) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putLong(KEY_PLACE_ID + sufix, placeId);
		editor.commit();
	}
	
	public String getPlaceName() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getString(KEY_PLACE_NAME + sufix, "");
	}
	
	public void setPlaceName(String placeName) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putString(KEY_PLACE_NAME + sufix, placeName);
		editor.commit();
	}
	
	/**
	 * Like getPlaceId: -1 when unset, equal to NO_COMPETITION_ID.
	 */
	public long getCompetitionId() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getLong(KEY_COMPETITION_ID + sufix, -1);
	}
	
	public void setCompetitionId(long competitionId) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putLong(KEY_COMPETITION_ID + sufix, competitionId);
		editor.commit();
	}
	
	public String getCompetitionName() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getString(KEY_COMPETITION_NAME + sufix, "");
	}
	
	public void setCompetitionName(String competitionName) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putString(KEY_COMPETITION_NAME + sufix, competitionName);
		editor.commit();
	}
	
	/**
	 * Defaults to false. destroy does not touch this flag, so it keeps its last value after a
	 * reset.
	 */
	public boolean isAll() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getBoolean(KEY_ALL + sufix, false);
	}
	
	public void setAll(boolean isAll) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putBoolean(KEY_ALL + sufix, isAll);
		editor.commit();
	}
	
	/**
	 * Each setter opens its own editor and commits, so the six resets are six separate synchronous
	 * writes, done in this order.
	 */
	public void destroy() {
		setCountryCode(NO_COUNTRY_CODE);
		setCountryName(NO_COUNTRY_NAME);
		setPlaceId(NO_PLACE_ID);
		setPlaceName(NO_PLACE_NAME);
		setCompetitionId(NO_COMPETITION_ID);
		setCompetitionName(NO_COMPETITION_NAME);
	}
}
