/*
 * Keeps a single weight objective in the app's default shared preferences: an id, a status, start
 * and target weights, start and target dates, a comment and a notification flag. Each getter reads
 * one key and falls back to a sentinel constant when the key is missing. Each setter writes one
 * key and calls commit(), so the value is stored before the setter returns. The class holds only a
 * Context, so every instance reads and writes the same stored values. destroy() writes the
 * sentinels back, so the getters then return what they return before anything was stored.
 */
package com.norsaria.gapigoaccount.physio.objective;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class GapiGOAccountObjective {
	/**
	 * These keys live in the same default preferences file as the profile, address and password
	 * keys, so each name must stay distinct from those.
	 */
	private static final String KEY_ID = "objective_id";
	private static final String KEY_STATUS = "objective_status";	
	private static final String KEY_START_WEIGHT = "objective_start_weight";
	private static final String KEY_TARGET_WEIGHT = "objective_target_weight";
	private static final String KEY_COMMENTS = "objective_comment";	
	private static final String KEY_START_DATE = "objective_start_date";
	private static final String KEY_TARGET_DATE = "objective_target_date";
	private static final String KEY_NOTIFICATION = "objective_notification";
	
	/**
	 * Sentinels returned when nothing is stored and written back by destroy(); OBJECTIVE_NO_STATUS
	 * (-1) sits outside the three real statuses 0 to 2.
	 */
	public static final long OBJECTIVE_ID_INVALID = -1;
	public static final int OBJECTIVE_STATUS_OPEN = 0;
	public static final int OBJECTIVE_STATUS_REACHED = 1;
	public static final int OBJECTIVE_STATUS_UNREACHED_OR_STOPPED = 2;
	public static final int OBJECTIVE_NO_STATUS = -1;
	public static final float WEIGHT_INVALID = -1;
	/**
	 * An unset date is the Date at Long.MAX_VALUE milliseconds; getters build a new Date from the
	 * stored long, so compare with equals(), not ==.
	 */
	public static final Date DATE_INVALID = new Date(Long.MAX_VALUE);
	public static final boolean NOTIFICATION_DEFAULT_VALUE = true;
	
	/**
	 * The only state kept; nothing is cached, so each call reads the preferences afresh and sees
	 * writes from any other instance.
	 */
	private Context context;
	
	public GapiGOAccountObjective(Context context) {
		this.context = context;
	}
	
	public long getObjectiveId() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns -1 until setObjectiveId has stored an id.
		long objectiveId = prefs.getLong(KEY_ID, OBJECTIVE_ID_INVALID);
		return objectiveId;
	}
	
	public void setObjectiveId(long objectiveId) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(KEY_ID, objectiveId);
		// commit() writes to storage before returning, unlike apply(), so the value is persisted
		// once the setter ends.
		editor.commit();
	}
	
	public float getStartWeight() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		float weight = prefs.getFloat(KEY_START_WEIGHT, WEIGHT_INVALID);
		return weight;
	}
	
	public void setStartWeight(float weight) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(KEY_START_WEIGHT, weight);
		editor.commit();
	}
	
	public float getTargetWeight() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		float weight = prefs.getFloat(KEY_TARGET_WEIGHT, WEIGHT_INVALID);
		return weight;
	}
	
	public void setTargetWeight(float weight) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(KEY_TARGET_WEIGHT, weight);
		editor.commit();
	}
	
	public String getComment() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);		
		// An empty string means no comment; destroy() writes the same value.
		String comment = prefs.getString(KEY_COMMENTS, "");
		return comment;
	}
	
	public void setComment(String comment) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_COMMENTS, comment);
		editor.commit();
	}
	
	public Date getStartDate() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Dates are stored as epoch milliseconds; a missing key yields DATE_INVALID's time, so the
		// caller gets back a date equal to DATE_INVALID.
		long time = prefs.getLong(KEY_START_DATE, DATE_INVALID.getTime());
		
		return new Date(time);
	}
	
	public void setStartDate(Date date) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();		
		// A null date throws NullPointerException here, before anything is written.
		editor.putLong(KEY_START_DATE, date.getTime());
		editor.commit();
	}
	
	public Date getTargetDate() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		long time = prefs.getLong(KEY_TARGET_DATE, DATE_INVALID.getTime());
		
		return new Date(time);
	}
	
	public void setTargetDate(Date date) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(KEY_TARGET_DATE, date.getTime());
		editor.commit();
	}
	
	public int getStatus() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Any int can be stored; only 0, 1 and 2 match the status constants, and -1 means none is
		// set.
		int status = prefs.getInt(KEY_STATUS, OBJECTIVE_NO_STATUS);
		return status;
	}
	
	public void setStatus(int status) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_STATUS, status);
		editor.commit();
	}
	
	public boolean getNotification() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so notifications count as on until they are turned off.
		boolean value = prefs.getBoolean(KEY_NOTIFICATION, NOTIFICATION_DEFAULT_VALUE);
		
		return value;
	}
	
	public void setNotification(boolean notification) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_NOTIFICATION, notification);
		editor.commit();
	}
	
	/**
	 * Overwrites every key with its sentinel instead of removing it; since each sentinel equals
	 * the getter's default, reads after destroy() match a fresh install. Each setter commits on
	 * its own, so eight separate writes happen in turn.
	 */
	public void destroy() {
		setComment("");
		setNotification(NOTIFICATION_DEFAULT_VALUE);
		setObjectiveId(OBJECTIVE_ID_INVALID);
		setStartDate(DATE_INVALID);
		setStartWeight(WEIGHT_INVALID);
		setStatus(OBJECTIVE_NO_STATUS);
		setTargetDate(DATE_INVALID);
		setTargetWeight(WEIGHT_INVALID);
	}
}
