/*
 * Groups the app's per-feature settings objects behind one entry point and keeps one share flag of
 * its own. The constructor builds the dashboard, indoor-workout, indicators, music, live-tracking
 * and vocal-coach objects from the same Context. The settings objects read and write the default
 * SharedPreferences on every call, so nothing is cached and values survive restarts. Callers fetch
 * a sub-object through its getter and call destroy once when finished, which forwards to each
 * sub-object in turn.
 */
package com.norsaria.gapigoaccount.sportycloud.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.sportycloud.settings.dashboard.GapiGOAccountSportyCloudSettingsDashboard;
import com.norsaria.gapigoaccount.sportycloud.settings.indicators.GapiGOAccountSportyCloudSettingsIndicators;
import com.norsaria.gapigoaccount.sportycloud.settings.indoorworkout.GapiGOAccountSportyCloudSettingsIndoorWorkout;
import com.norsaria.gapigoaccount.sportycloud.settings.live.GapiGOAccountSportyCloudLive;
import com.norsaria.gapigoaccount.sportycloud.settings.music.GapiGOAccountSportyCloudMusic;
import com.norsaria.gapigoaccount.sportycloud.settings.vocalcoach.GapiGOAccountSportyCloudVocalCoach;

public class GapiGOAccountSportyCloudSettings {
	private static final boolean DEFAULT_SHARE = true;
	
	private static final String KEY_SHARE = "sportycloud_settings_share";
	
	private GapiGOAccountSportyCloudMusic				music;
	
	/**
	 * Kept so isShareEnabled and setShareEnabled can open the default SharedPreferences; each
	 * sub-object gets the same Context in the constructor.
	 */
	private Context										context;
	
	private GapiGOAccountSportyCloudSettingsDashboard	dashboardSettings;
	
	private GapiGOAccountSportyCloudSettingsIndoorWorkout indoorWorkoutSettings;
	private GapiGOAccountSportyCloudSettingsIndicators	indicatorsSettings;
	
	private GapiGOAccountSportyCloudVocalCoach			vocalCoach;
	private GapiGOAccountSportyCloudLive				liveTracking;
	
	public GapiGOAccountSportyCloudSettings(Context context) {
		this.context = context;

		dashboardSettings = new GapiGOAccountSportyCloudSettingsDashboard(context);
		indoorWorkoutSettings = new GapiGOAccountSportyCloudSettingsIndoorWorkout(context);
		indicatorsSettings = new GapiGOAccountSportyCloudSettingsIndicators(context);

		music = new GapiGOAccountSportyCloudMusic(context);
		liveTracking = new GapiGOAccountSportyCloudLive(context);
		vocalCoach = new GapiGOAccountSportyCloudVocalCoach(context);
	}

	public GapiGOAccountSportyCloudSettingsDashboard getDashboardSettings() {
		return dashboardSettings;
	}

	public GapiGOAccountSportyCloudSettingsIndoorWorkout getIndoorWorkoutSettings() {
		return indoorWorkoutSettings;
	}

	public GapiGOAccountSportyCloudSettingsIndicators getIndicatorsSettings() {
		return indicatorsSettings;
	}

	public GapiGOAccountSportyCloudMusic getMusic() {
		return music;
	}

	public GapiGOAccountSportyCloudVocalCoach getVocalCoach() {
		return vocalCoach;
	}
	
	public GapiGOAccountSportyCloudLive getLiveTracking() {
		return liveTracking;
	}

	/**
	 * Replaces the instance built in the constructor; destroy then acts on whichever object was
	 * set here last, not the original one.
	 */
	public void setLiveTracking(GapiGOAccountSportyCloudLive liveTracking) {
		this.liveTracking = liveTracking;
	}
	
	/**
	 * Reads the preferences afresh on each call, so a value committed by setShareEnabled on any
	 * instance is seen at once; with nothing stored it yields true.
	 */
	public boolean isShareEnabled() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(KEY_SHARE, DEFAULT_SHARE);
	}
	
	/**
	 * commit writes synchronously before returning, so calling this on the UI thread blocks it for
	 * the write.
	 */
	public void setShareEnabled(boolean enabled) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor		editor = preferences.edit();
		
		editor.putBoolean(KEY_SHARE, enabled);
		editor.commit();
	}

	/**
	 * Forwards in a fixed order to every held sub-object; the dashboard, indoor-workout and
	 * indicators destroy methods are empty, while the live-tracking one overwrites its stored
	 * share URL.
	 */
	public void destroy() {
		dashboardSettings.destroy();
		
		indoorWorkoutSettings.destroy();
		indicatorsSettings.destroy();
		
		music.destroy();
		
		vocalCoach.destroy();
		
		liveTracking.destroy();
	}
}
