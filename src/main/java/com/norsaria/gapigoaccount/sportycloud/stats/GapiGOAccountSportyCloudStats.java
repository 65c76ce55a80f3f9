/*
 * Keeps the statistics screen's choices in the app's default SharedPreferences: sets of workout
 * type ids, sets of sport ids and a display mode, each write committed synchronously. Id lists are
 * stored as string sets, so order and duplicates are lost; saving [3, 3, 1] reads back as two ids
 * in no fixed order. removeWorkoutOfWorkoutTypes is a read, edit and rewrite through the getter
 * and setter.
 */
package com.norsaria.gapigoaccount.sportycloud.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GapiGOAccountSportyCloudStats {

	/**
	 * Values for getDisplayMode and setDisplayMode; setDisplayMode stores any int without checking
	 * it against these.
	 */
	public static final int DISPLAY_MODE_STATS_VALUES = 0;
	public static final int DISPLAY_MODE_STATS_FUN = 1;
	
	/**
	 * default display mode to save
	 */
	public static final int DEFAULT_DISPLAY_MODE = DISPLAY_MODE_STATS_VALUES;
	
	
	/**
	 * preference key workout types
	 */
	private static final String KEY_WORKOUT_TYPES = "sportycloud_stats_workout_types";
	
	
	/**
	 * default to save preference value
	 */
	private static final Set<String> DEFAULT_WORKOUT_TYPES = new HashSet<String>();
	
	
	/**
	 * preference key sports
	 */
	private static final String KEY_SPORTS = "sportycloud_stats_sports";
	
	
	/**
	 * default to save preference value
	 */
	private static final Set<String> DEFAULT_SPORTS = new HashSet<String>();
	
	
	/**
	 * preference key display mode
	 */
	private static final String KEY_DISPLAY_MODE = "sportycloud_stats_display_mode";

	private Context context;
	
	/**
	 * constructor
	 * @param context
	 */
	public GapiGOAccountSportyCloudStats(Context context) {
		this.context = context;
	}
	
	/**
	 * destructor
	 */
	public void destroy() {}
	
	
	/**
	 * Each stored string is parsed back with Long.parseLong, so a non-numeric entry throws
	 * NumberFormatException; with no saved key the empty default set gives an empty list.
	 */
	public List<Long> getWorkoutTypes() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> set =  sp.getStringSet(KEY_WORKOUT_TYPES, DEFAULT_WORKOUT_TYPES);
		List<Long> workoutTypes = new ArrayList<Long>();
		for (String s : set) {
			workoutTypes.add(Long.parseLong(s));
		}
		return workoutTypes;
	}
	
	public void setWorkoutTypes(List<Long> workoutTypes) {
		Set<String> set = new HashSet<String>();
		// A null list saves an empty set, so it clears the stored types.
		if (workoutTypes != null) {
			for (int i = 0; i < workoutTypes.size(); i++) {
				set.add(String.valueOf(workoutTypes.get(i)));
			}			
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putStringSet(KEY_WORKOUT_TYPES, set);
		editor.commit();
	}
	
	public void removeWorkoutOfWorkoutTypes(Long workout) {
		List<Long> types = getWorkoutTypes();
		// With a Long argument this calls remove(Object), dropping the first equal id rather than
		// an index; an absent id leaves the list as it was, but it is still written back.
		types.remove(workout);
		setWorkoutTypes(types);
	}
	
	/**
	 * Same parsing as getWorkoutTypes, but with Integer.parseInt, so stored values must fit in an
	 * int.
	 */
	public List<Integer> getSports() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> set = sp.getStringSet(KEY_SPORTS, DEFAULT_SPORTS);
		List<Integer> sports = new ArrayList<Integer>();
		for (String s : set) {
			sports.add(Integer.parseInt(s));
		}
		return sports;
	}
	
	
	public void setSports(List<Integer> sports) {
		Set<String> set = new HashSet<String>();
		if (sports != null) {
			for (int i = 0; i < sports.size(); i++) {
				set.add(String.valueOf(sports.get(i)));
			}
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putStringSet(KEY_SPORTS, set);
		editor.commit();
	}

	
	public int getDisplayMode() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getInt(KEY_DISPLAY_MODE, DEFAULT_DISPLAY_MODE);
	}
	
	
	public void setDisplayMode(int displayMode) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(KEY_DISPLAY_MODE, displayMode);
		editor.commit();
	}
	
	
}
