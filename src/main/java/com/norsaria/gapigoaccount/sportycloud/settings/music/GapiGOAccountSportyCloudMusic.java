package com.norsaria.gapigoaccount.sportycloud.settings.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Stores the music settings in the default shared preferences, so every instance built on the same
 * application reads and writes the same values.
 */
public class GapiGOAccountSportyCloudMusic {

	/**
	 * Returned by getPlayListSelected when no id has been stored, so valid playlist ids must not
	 * be -1.
	 */
	public static final long NO_PLAYLIST_SELECTED = -1;
	
	
	/**
	 * enable preference key
	 */
	private final static String KEY_MUSIC_ENABLED = "sportycloud_settings_music_enable";

	
	/**
	 * default enable preference value
	 */
	private final static boolean DEFAULT_MUSIC_ENABLED = false;
	
	
	/**
	 * random preference key
	 */
	private final static String KEY_MUSIC_RANDOM = "sportycloud_settings_music_random";
	
	
	/**
	 * default random preference value
	 */
	private final static boolean DEFAULT_MUSIC_RANDOM = false;

	
	/**
	 * playlist selected key
	 */
	private final static String KEY_PLAYLIST_SELECTED = "sportycloud_settings_music_playlist_selected";

	
	/**
	 * application context
	 */
	private Context context;
	
	
	/**
	 * constructor
	 * @param context
	 */
	public GapiGOAccountSportyCloudMusic(Context context) {
		// Kept for every call, since each accessor fetches the preferences again through this
		// context instead of caching them.
		this.context = context;
	}
	
	
	/**
	 * Destructor().
	 */
	public void destroy() {}
	
	
	/**
	 * Indicates whether the music feature is enabled.
	 * @return true if the music feature is enabled, false otherwise.
	 */
	public boolean isEnabled() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_MUSIC_ENABLED, DEFAULT_MUSIC_ENABLED);
	}
	
	
	/**
	 * Enables or disables the music feature.
	 * @param enable true to enable the music feature, false otherwise.
	 */
	public void setEnabled(boolean enable) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_MUSIC_ENABLED, enable);
		// commit writes synchronously, so the value is on disk before the method returns; it
		// blocks the calling thread while doing so.
		editor.commit();
	}
	

	/**
	 * Indicates whether songs played are randomly.
	 * @return true if songs are randomly sorted, false otherwise.
	 */
	public boolean isRandom() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_MUSIC_RANDOM, DEFAULT_MUSIC_RANDOM);
	}
	
	
	/**
	 * Sets whether the playlist songs must be played randomly or not.
	 * @param random true to play the playlist songs randomly, false otherwise. 
	 */
	public void setRandom(boolean random) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_MUSIC_RANDOM, random);
		editor.commit();
	}
	
	
	/**
	 * Returns the id of the playlist selected.
	 * @return NO_PLAYLIST_SELECTED or the id of the playlist selected.
	 */
	public long getPlayListSelected() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Reading the key with getLong means it must only ever be written with putLong, otherwise
		// a ClassCastException is thrown.
		return sp.getLong(KEY_PLAYLIST_SELECTED, NO_PLAYLIST_SELECTED);
	}
	
	
	/**
	 * Selects a playlist by its id.
	 * @param playListSelected NO_PLAYLIST_SELECTED or the id of the playlist selected.
	 */
	public void setPlayListSelected(long playListSelected) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putLong(KEY_PLAYLIST_SELECTED, playListSelected);
		editor.commit();
	}

}
