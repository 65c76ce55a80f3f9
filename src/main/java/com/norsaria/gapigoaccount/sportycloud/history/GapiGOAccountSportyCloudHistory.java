/*
 * Keeps the history screen's filters and display flags in the default shared preferences. It
 * stores selected workout type ids and sport ids as string sets that are parsed back into numbers
 * on every read, and a period code. Three booleans choose whether pace, felt distance and positive
 * ascent are shown. Its own events helper stores event filters under keys ending in "_history",
 * separate from the comparison and top-level ones. Only the context and that helper are held in
 * fields.
 */
package com.norsaria.gapigoaccount.sportycloud.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.sportycloud.events.GapiGOAccountSportyCloudEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GapiGOAccountSportyCloudHistory {

	/**
	 * Period codes 0 to 3 are stored and read back with no range check.
	 */
	public static final int PERIOD_WEEK = 0;
	
	public static final int PERIOD_MONTH = 1;
	
	public static final int PERIOD_YEAR = 2;
	
	public static final int PERIOD_ALL = 3;
	
	public static final int DEFAULT_PERIOD = PERIOD_WEEK;

	private static final String KEY_WORKOUT_TYPES = "sportycloud_history_workout_types";
	/**
	 * Returned by getStringSet when the key is absent; it is only iterated, so it stays empty.
	 */
	private static final Set<String> DEFAULT_WORKOUT_TYPES = new HashSet<>();
	
	private static final String KEY_SPORTS = "sportycloud_history_sports";
	private static final Set<String> DEFAULT_SPORTS = new HashSet<>();
	
	private static final String KEY_PERIOD = "sportycloud_history_period";
	
	/**
	 * These three display keys have no "sportycloud_history_" prefix, so any other code using the
	 * same names in the default preferences reads and writes the same values.
	 */
	private static final String KEY_DISPLAY_PACE_ON_HISTORY_CELL = "display_pace_on_history_cell";
	private static final boolean DEFAULT_DISPLAY_PACE_ON_HISTORY_CELL = false;
	
	private static final String KEY_DISPLAY_FELT_DISTANCE_ON_HISTORY_CELL = "display_felt_distance_on_history_cell";
	private static final boolean DEFAULT_DISPLAY_FELT_DISTANCE_ON_HISTORY_CELL = false;
	
	/**
	 * Despite its name, this constant holds the "on_history_cell" key. The getter and setter both
	 * use it, so they stay consistent with each other.
	 */
	private static final String KEY_DISPLAY_POSITIVE_ASCENT_ON_SUMMARY = "display_positive_ascent_on_history_cell";
	private static final boolean DEFAULT_DISPLAY_POSITIVE_ASCENT_ON_HISTORY_CELL = false;
	
	private Context context;
	
	private GapiGOAccountSportyCloudEvents events;

	public GapiGOAccountSportyCloudHistory(Context context) {
		super();
		this.context = context;
		
		// The suffix makes this helper's keys end in "_history", for example
		// "sportycloud_events_place_id_history".
		this.events = new GapiGOAccountSportyCloudEvents(context, "_history");
	}


	/**
	 * @return the events object
	 */
	public GapiGOAccountSportyCloudEvents getEvents() {
		return events;
	}
	
	/**
	 * Set iteration order decides the list order, not the order saved. Strings come from
	 * String.valueOf of a Long, so parseLong reads them back.
	 */
	public List<Long> getWorkoutTypes() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Set<String> set = prefs.getStringSet(KEY_WORKOUT_TYPES, DEFAULT_WORKOUT_TYPES);
		
		List<Long> workoutTypes = new ArrayList<>();
		
		for (String s : set) {
			workoutTypes.add(Long.parseLong(s));
		}
		
		return workoutTypes;
	}

	/**
	 * A null list stores an empty set. Duplicates collapse: [2, 2, 5] is saved as {"2", "5"}. The
	 * stored set is replaced as a whole.
	 */
	public void setWorkoutTypes(List<Long> userEntityIds) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Set<String> set = new HashSet<>();
		
		if (userEntityIds != null) {
			for (int i = 0; i < userEntityIds.size(); i++) {
				set.add(String.valueOf(userEntityIds.get(i)));
			}
		}
		
		Editor editor = prefs.edit();
		editor.putStringSet(KEY_WORKOUT_TYPES, set);
		editor.commit();
	}
	
	/**
	 * A Long argument selects List.remove(Object), removing by value. With stored {"1", "8"},
	 * removing 1L saves {"8"}. A value that is not present leaves the set as it was, though it is
	 * still rewritten.
	 */
	public void removeWorkoutOfWorkoutTypes(Long workoutTypes) {
		List<Long> list = getWorkoutTypes();
		list.remove(workoutTypes);
		setWorkoutTypes(list);
	}
	
	/**
	 * Same conversion as getWorkoutTypes, but each string is parsed as an int.
	 */
	public List<Integer> getSports() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Set<String> set = prefs.getStringSet(KEY_SPORTS, DEFAULT_SPORTS);
		
		List<Integer> sports = new ArrayList<>();
		
		for (String s : set) {
			sports.add(Integer.parseInt(s));
		}
		
		return sports;
	}

	public void setSports(List<Integer> userEntityIds) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Set<String> set = new HashSet<>();
		
		if (userEntityIds != null) {
			for (int i = 0; i < userEntityIds.size(); i++) {
				set.add(String.valueOf(userEntityIds.get(i)));
			}
		}
		
		Editor editor = prefs.edit();
		editor.putStringSet(KEY_SPORTS, set);
		editor.commit();
	}
	
	/**
	 * With nothing saved it returns PERIOD_WEEK (0).
	 */
	public int getPeriod() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getInt(KEY_PERIOD, DEFAULT_PERIOD);
	}
	
	public void setPeriod(int period) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putInt(KEY_PERIOD, period);
		editor.commit();
	}

	/**
	 * All three display flags default to false, so nothing extra is shown until a setter stores
	 * true.
	 */
	public boolean isDisplayPaceOnHistoryCell() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getBoolean(KEY_DISPLAY_PACE_ON_HISTORY_CELL,
				DEFAULT_DISPLAY_PACE_ON_HISTORY_CELL);
	}

	public void setDisplayPaceOnHistoryCell(boolean display) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putBoolean(KEY_DISPLAY_PACE_ON_HISTORY_CELL, display);
		editor.commit();
	}
	
	public boolean isDisplayFeltDistanceOnHistoryCell() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getBoolean(KEY_DISPLAY_FELT_DISTANCE_ON_HISTORY_CELL,
				DEFAULT_DISPLAY_FELT_DISTANCE_ON_HISTORY_CELL);
	}

	public void setDisplayFeltDistanceOnHistoryCell(boolean display) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putBoolean(KEY_DISPLAY_FELT_DISTANCE_ON_HISTORY_CELL, display);
		editor.commit();
	}
	
	public boolean isDisplayPositiveAscentOnHistoryCell() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getBoolean(KEY_DISPLAY_POSITIVE_ASCENT_ON_SUMMARY,
				DEFAULT_DISPLAY_POSITIVE_ASCENT_ON_HISTORY_CELL);
	}

	public void setDisplayPositiveAscentOnHistoryCell(boolean display) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putBoolean(KEY_DISPLAY_POSITIVE_ASCENT_ON_SUMMARY, display);
		editor.commit();
	}
	
	/**
	 * Empty, so the "_history" events filter and all stored values survive a destroy of the parent
	 * object.
	 */
	public void destroy() {
	}
}
