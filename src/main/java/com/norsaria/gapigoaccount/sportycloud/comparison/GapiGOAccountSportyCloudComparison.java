/*
 * Keeps the comparison screen's filters in the default shared preferences: selected workout type
 * ids, selected sport ids and a period code. Id lists are stored as string sets and converted back
 * to numbers on every read, so list order and duplicates do not survive a round trip. Its own
 * events helper stores event filters under keys ending in "_comparison", separate from other event
 * filters. Nothing is held in memory apart from the context and that helper.
 */
package com.norsaria.gapigoaccount.sportycloud.comparison;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.sportycloud.events.GapiGOAccountSportyCloudEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GapiGOAccountSportyCloudComparison {

	/**
	 * Period codes 0 to 3 go through setPeriod and getPeriod with no range check, so any int
	 * written comes back unchanged.
	 */
	public static final int PERIOD_WEEK = 0;
	
	public static final int PERIOD_MONTH = 1;
	
	public static final int PERIOD_YEAR = 2;
	
	public static final int PERIOD_ALL = 3;
	
	public static final int DEFAULT_PERIOD = PERIOD_WEEK;

	private static final String KEY_WORKOUT_TYPES = "sportycloud_comparison_workout_types";
	/**
	 * Returned by getStringSet when the key is absent, which gives an empty list; it is only
	 * iterated, never modified.
	 */
	private static final Set<String> DEFAULT_WORKOUT_TYPES = new HashSet<>();
	
	private static final String KEY_SPORTS = "sportycloud_comparison_sports";
	private static final Set<String> DEFAULT_SPORTS = new HashSet<>();
	
	private static final String KEY_PERIOD = "sportycloud_comparison_period";
	
	private Context context;
	
	private GapiGOAccountSportyCloudEvents events;

	public GapiGOAccountSportyCloudComparison(Context context) {
		super();
		this.context = context;
		
		// The suffix turns keys such as "sportycloud_events_country_code" into
		// "sportycloud_events_country_code_comparison".
		this.events = new GapiGOAccountSportyCloudEvents(context, "_comparison");
	}


	/**
	 * @return the events object
	 */
	public GapiGOAccountSportyCloudEvents getEvents() {
		return events;
	}
	
	/**
	 * Iterates a set, so the order of the returned list is not the order passed to
	 * setWorkoutTypes. Each stored string came from String.valueOf of a Long, so parseLong reads
	 * it back.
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
	 * A null list stores an empty set. Duplicates collapse: [4, 4, 9] is saved as {"4", "9"}. The
	 * whole set is replaced, not merged.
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
	 * The argument is a Long, so List.remove(Object) removes by value, not by index. With stored
	 * {"3", "7"}, removing 7L saves {"3"}. A missing value rewrites the set unchanged.
	 */
	public void removeWorkoutOfWorkoutTypes(Long workoutTypes) {
		List<Long> list = getWorkoutTypes();
		list.remove(workoutTypes);
		setWorkoutTypes(list);
	}
	
	/**
	 * Works like getWorkoutTypes, but each string is parsed as an int.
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
	 * Releases nothing and does not reset the comparison events filter.
	 */
	public void destroy() {
	}
}
