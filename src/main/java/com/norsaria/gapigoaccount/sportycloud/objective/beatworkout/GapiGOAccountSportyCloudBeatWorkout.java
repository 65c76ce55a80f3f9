/*
 * Stores beat-a-workout settings in the default SharedPreferences: a set of workout ids, a set of
 * sport ids and a period. Lists are saved as string sets. Setters convert each number with
 * String.valueOf, and getters parse the strings back with Long.parseLong or Integer.parseInt.
 * Because of this round trip, duplicates are dropped and order is not kept. The constructor also
 * builds an events object with the same context and the suffix "_events", exposed through
 * getEvents.
 */
package com.norsaria.gapigoaccount.sportycloud.objective.beatworkout;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.sportycloud.events.GapiGOAccountSportyCloudEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GapiGOAccountSportyCloudBeatWorkout {

	private static final String KEY_WORKOUT_TYPES = "sportycloud_beat_workout_workout_types";
	private static final String KEY_SPORTS = "sportycloud_beat_workout_sports";
	private static final String KEY_PERIOD = "sportycloud_beat_workout_period";

	/**
	 * Shared empty sets handed to getStringSet as fallbacks; the getters only iterate them, so
	 * they stay empty.
	 */
	private static final Set<String> DEFAULT_WORKOUT_TYPES = new HashSet<String>();
	private static final Set<String> DEFAULT_SPORTS = new HashSet<String>();
	/**
	 * DEFAULT_PERIOD equals PERIOD_WEEK, so a fresh install reads as the weekly period.
	 */
	public static final int DEFAULT_PERIOD = 0;

	public static final int PERIOD_WEEK = 0;
	public static final int PERIOD_MONTH = 1;
	public static final int PERIOD_YEAR = 2;
	public static final int PERIOD_ALL = 3;

	private Context context;

	private GapiGOAccountSportyCloudEvents events;

	public GapiGOAccountSportyCloudBeatWorkout(Context context) {
		this.context = context;

		events = new GapiGOAccountSportyCloudEvents(context, "_events");
	}

	public GapiGOAccountSportyCloudEvents getEvents() {
		return events;
	}

	/**
	 * Returns a new ArrayList, so callers may change it freely. Its order follows the HashSet
	 * iteration, not the order saved: {"12","7"} can come back as [7, 12].
	 */
	public List<Long> getWorkoutTypes() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> defaultLongValues = DEFAULT_WORKOUT_TYPES;
		// The set returned by getStringSet is only read here, as the Android API requires for that
		// set.
		Set<String> firstArrayValues = preferences.getStringSet(KEY_WORKOUT_TYPES, defaultLongValues);
		List<Long> values = new ArrayList<Long>();
		for (String v : firstArrayValues) {
			values.add(Long.parseLong(v));
		}

		return values;
	}

	public void setWorkoutTypes(List<Long> workoutTypes) {
		// A null list saves an empty set, the same as clearing. [5, 5, 9] is saved as {"5","9"}.
		Set<String> values = new HashSet<String>();
		if (workoutTypes != null) {
			for (int i = 0; i < workoutTypes.size(); i++) {
				values.add(String.valueOf(workoutTypes.get(i)));
			}
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putStringSet(KEY_WORKOUT_TYPES, values);
		editor.commit();
	}

	/**
	 * The Long argument makes List.remove(Object) remove by value, not by index. Example: [3, 8]
	 * with 8L gives [3]; an id not present leaves the list unchanged but still re-saves it.
	 */
	public void removeWorkoutOfWorkoutTypes(Long workoutId) {
		List<Long> workoutTypes = getWorkoutTypes();
		workoutTypes.remove(workoutId);
		setWorkoutTypes(workoutTypes);
	}

	public List<Integer> getSports() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> defaultLongValues = DEFAULT_SPORTS;
		Set<String> stringValues = preferences.getStringSet(KEY_SPORTS, defaultLongValues);
		List<Integer> values = new ArrayList<Integer>();
		for (String v : stringValues) {
			// Integer.parseInt throws NumberFormatException on a non-numeric string under this
			// key; setSports only ever writes numbers.
			values.add(Integer.parseInt(v));
		}

		return values;
	}

	public void setSports(List<Integer> sports) {
		Set<String> values = new HashSet<String>();
		if (sports != null) {
			for (int i = 0; i < sports.size(); i++) {
				values.add(String.valueOf(sports.get(i)));
			}
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putStringSet(KEY_SPORTS, values);
		editor.commit();
	}

	public int getPeriod() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_PERIOD, DEFAULT_PERIOD);
	}

	/**
	 * Stores any int; nothing checks it against the PERIOD_ constants.
	 */
	public void setPeriod(int period) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putInt(KEY_PERIOD, period);
		editor.commit();
	}

	/**
	 * Empty body: the workout types, sports and period stay saved after this call.
	 */
	public void destroy() {

	}

}
