/*
 * Gathers the per-screen preference helpers (history, stats, comparison, lap time, travelled
 * distance, objective, settings, events) behind one object and stores the selected sport id
 * itself. The constructor builds all eight helpers from the same context, and they all keep their
 * values in the default shared preferences rather than in fields. Callers reach each helper
 * through its getter. destroy passes the call on to every helper in a fixed order.
 */
package com.norsaria.gapigoaccount.sportycloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.sportycloud.comparison.GapiGOAccountSportyCloudComparison;
import com.norsaria.gapigoaccount.sportycloud.events.GapiGOAccountSportyCloudEvents;
import com.norsaria.gapigoaccount.sportycloud.history.GapiGOAccountSportyCloudHistory;
import com.norsaria.gapigoaccount.sportycloud.laptime.GapiGOAccountSportyCloudLapTime;
import com.norsaria.gapigoaccount.sportycloud.objective.GapiGOAccountSportyCloudObjective;
import com.norsaria.gapigoaccount.sportycloud.settings.GapiGOAccountSportyCloudSettings;
import com.norsaria.gapigoaccount.sportycloud.stats.GapiGOAccountSportyCloudStats;
import com.norsaria.gapigoaccount.sportycloud.travelleddistance.GapiGOAccountSportyCloudTravelledDistance;

public class GapiGOAccountSportyCloud {

	/**
	 * Returned by getIdSport while no sport id has been saved, so a fresh install reads sport 1.
	 */
	public static final int DEFAULT_SPORT_SELECTED = 1;
	
	public static final boolean DEFAULT_NOTIFICATION_VALUE = true;

	/**
	 * Holds the sport id in the default shared preferences, the same store every helper here
	 * writes to, so key names must stay distinct across these classes.
	 */
	private static final String KEY_ID_SPORT = "sportycloud_id_sport";

	private Context context;
	
	private GapiGOAccountSportyCloudHistory history;
	private GapiGOAccountSportyCloudStats stats;
	private GapiGOAccountSportyCloudComparison comparison;
	private GapiGOAccountSportyCloudLapTime lapTime;
	private GapiGOAccountSportyCloudTravelledDistance travelledDistance;
	private GapiGOAccountSportyCloudObjective objective;
	private GapiGOAccountSportyCloudSettings settings;
	private GapiGOAccountSportyCloudEvents events;
	
	/**
	 * Every helper gets the same context. The events helper built here has no suffix, so its keys
	 * differ from the "_history" and "_comparison" event helpers that history and comparison each
	 * create inside themselves.
	 */
	public GapiGOAccountSportyCloud(Context context) {
		super();
		this.context = context;
		
		this.history = new GapiGOAccountSportyCloudHistory(context);
		this.stats = new GapiGOAccountSportyCloudStats(context);
		this.comparison = new GapiGOAccountSportyCloudComparison(context);
		this.lapTime = new GapiGOAccountSportyCloudLapTime(context);
		this.travelledDistance = new GapiGOAccountSportyCloudTravelledDistance(context);
		this.objective = new GapiGOAccountSportyCloudObjective(context);
		this.settings = new GapiGOAccountSportyCloudSettings(context);
		this.events = new GapiGOAccountSportyCloudEvents(context);
	}

	/**
	 * @return the history
	 */
	public GapiGOAccountSportyCloudHistory getHistory() {
		return history;
	}

	/**
	 * @return the stats
	 */
	public GapiGOAccountSportyCloudStats getStats() {
		return stats;
	}
	
	/**
	 * @return the comparison
	 */
	public GapiGOAccountSportyCloudComparison getComparison() {
		return comparison;
	}
	
	/**
	 * @return the lapTime
	 */
	public GapiGOAccountSportyCloudLapTime getLapTime() {
		return lapTime;
	}
	
	/**
	 * @return the travelledDistance
	 */
	public GapiGOAccountSportyCloudTravelledDistance getTravelledDistance() {
		return travelledDistance;
	}
	
	/**
	 * @return the objective
	 */
	public GapiGOAccountSportyCloudObjective getObjective() {
		return objective;
	}
	
	/**
	 * @return the settings
	 */
	public GapiGOAccountSportyCloudSettings getSettings() {
		return settings;
	}
	
	/**
	 * @return the events
	 */
	public GapiGOAccountSportyCloudEvents getEvents() {
		return events;
	}

	/**
	 * Reads the stored int on each call with no caching, so a value saved through setIdSport is
	 * seen at once. With nothing saved it returns DEFAULT_SPORT_SELECTED (1).
	 */
	public int getIdSport() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		int idSport = prefs.getInt(KEY_ID_SPORT, DEFAULT_SPORT_SELECTED);

		return idSport;
	}

	/**
	 * commit writes synchronously before returning; its boolean result is not checked. No range
	 * check is made, so any int is stored as given.
	 */
	public void setIdSport(int idSport) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		Editor editor = prefs.edit();
		editor.putInt(KEY_ID_SPORT, idSport);
		editor.commit();
	}
	
	/**
	 * history.destroy and comparison.destroy do nothing, so the event filters held inside them
	 * keep their values. The top-level events helper resets its country, place and competition
	 * values but keeps its all flag.
	 */
	public void destroy() {
		history.destroy();
		stats.destroy();
		comparison.destroy();
		lapTime.destroy();
		travelledDistance.destroy();
		objective.destroy();
		settings.destroy();
		events.destroy();
	}
}
