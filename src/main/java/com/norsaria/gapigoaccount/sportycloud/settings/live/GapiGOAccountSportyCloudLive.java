/*
 * Holds the live-tracking options: whether live tracking is on, Facebook sharing, friends'
 * encouragements, a share URL, and one on/off flag per Twitter account. Each option is a separate
 * key in the default SharedPreferences, read fresh by its getter and written with a synchronous
 * commit by its setter. The booleans all default to false and the URL to an empty string. destroy
 * resets the stored URL so it does not outlive the object's owner, while the flags persist.
 */
package com.norsaria.gapigoaccount.sportycloud.settings.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class GapiGOAccountSportyCloudLive {
	private static final boolean DEFAULT_LIVE_TRACKING_ENABLED		= false;
	private static final boolean DEFAULT_LIVE_FACEBOOK_SHARE_ENABLE	= false;
	private static final boolean DEFAULT_LIVE_TWITTER_ENABLE		= false;
	private static final boolean DEFAULT_LIVE_FRIENDS_ENCOURAGEMENTS_ENABLE	= false;
	
	/**
	 * Returned by getShareUrl when nothing is stored and also what destroy writes, so a cleared
	 * URL and a never-set one read back the same.
	 */
	private static final String DEFAULT_LIVE_SHARE_URL		= "";

	private static final String KEY_LIVE_TRACKING_ENABLED 	= "sportycloud_settings_live_tracking_enable";
	private static final String KEY_LIVE_FACEBOOK_SHARE_ENABLE = "sportycloud_settings_facebook_share_enable";
	
	private static final String KEY_LIVE_SHARE_URL 			= "sportycloud_settings_share_url";

	private static final String KEY_LIVE_FRIENDS_ENCOURAGEMENTS_ENABLE = "sportycloud_settings_friends_encouragements_enable";

	/**
	 * Only a prefix: an account name is appended to form one key per Twitter account; unlike the
	 * other keys it is public.
	 */
	public static final String KEY_LIVE_TWITTER_USER 	= "sportycloud_settings_twitter_user_";
	
	private Context context;
	
	public GapiGOAccountSportyCloudLive(Context context) {
		this.context = context;
	}

	/**
	 * Only stores the flag; nothing in this method starts or stops tracking.
	 */
	public void setLiveEnabled(boolean enabled) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		
		editor.putBoolean(KEY_LIVE_TRACKING_ENABLED, enabled);
		editor.commit();
	}
	
	public boolean isLiveEnable() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(KEY_LIVE_TRACKING_ENABLED, DEFAULT_LIVE_TRACKING_ENABLED);
	}

	public void setFacebookShareEnabled(boolean enabled) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		
		editor.putBoolean(KEY_LIVE_FACEBOOK_SHARE_ENABLE, enabled);
		editor.commit();
	}
	
	public boolean isFacebookShareEnable() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(KEY_LIVE_FACEBOOK_SHARE_ENABLE, DEFAULT_LIVE_FACEBOOK_SHARE_ENABLE);
	}

	/**
	 * The URL persists across restarts until this setter or destroy overwrites it.
	 */
	public void setShareUrl(String url) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		
		editor.putString(KEY_LIVE_SHARE_URL, url);
		editor.commit();
	}
	
	public String getShareUrl() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString(KEY_LIVE_SHARE_URL, DEFAULT_LIVE_SHARE_URL);
	}

	public void setFriendsEncouragementsEnabled(boolean enabled) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor			editor = preferences.edit();
		
		editor.putBoolean(KEY_LIVE_FRIENDS_ENCOURAGEMENTS_ENABLE, enabled);
		editor.commit();
	}
	
	public boolean isFriendsEncouragementsEnable() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(KEY_LIVE_FRIENDS_ENCOURAGEMENTS_ENABLE, DEFAULT_LIVE_FRIENDS_ENCOURAGEMENTS_ENABLE);
	}

	/**
	 * Builds the key as prefix plus account name, for example account "runner" gives
	 * sportycloud_settings_twitter_user_runner; a null name concatenates as "null", so every null
	 * call shares one key.
	 */
	public void setTwitterAccountEnable(String accountName, boolean enabled) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putBoolean(KEY_LIVE_TWITTER_USER + accountName, enabled);
		editor.commit();
	}
	
	/**
	 * Looks up the same concatenated key as the setter, so the account name must match exactly,
	 * case included; an account never set reads false.
	 */
	public boolean isTwitterAccountEnable(String accountName) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		boolean enabled = preferences.getBoolean(KEY_LIVE_TWITTER_USER + accountName, DEFAULT_LIVE_TWITTER_ENABLE);
		
		return enabled;
	}

	/**
	 * Overwrites the share URL with an empty string rather than removing the key; the boolean and
	 * per-account flags are left as stored.
	 */
	public void destroy() {
		setShareUrl("");
	}
}
