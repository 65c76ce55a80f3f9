/*
 * Holds a user profile in the app's default shared preferences: a Facebook id, names, email,
 * gender, birth date, username, picture URL and an unlimited-offer int. Like the objective store,
 * each getter reads one key with a fallback, and each setter writes one key and commits at once.
 * The constructor also builds an address helper and a password helper on the same Context, which
 * getAddress() and getPassword() hand out, so callers reach the stored account data through this
 * object. destroy() resets every profile key and then asks both helpers to reset theirs.
 */
package com.norsaria.gapigoaccount.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.profile.address.GapiGOAccountAddress;
import com.norsaria.gapigoaccount.profile.password.GapiGOAccountPassword;

import java.util.Date;

public class GapiGOAccountProfile {
	/**
	 * These keys are public, unlike the objective keys, so code outside the class can refer to the
	 * same preference entries by name.
	 */
	public static final String KEY_FACEBOOK_ID = "user_facebook_id";
	public static final String KEY_FIRST_NAME = "user_first_name";
	public static final String KEY_LAST_NAME = "user_last_name";
	public static final String KEY_EMAIL = "user_email";
	public static final String KEY_GENDER = "user_gender";	
	public static final String KEY_BIRTHDATE = "user_birthdate";
	public static final String KEY_USERNAME = "user_username";
	public static final String KEY_URL_PICTURE = "user_url_picture";
	public static final String KEY_UNLIMITED_OFFER = "user_unlimited_offer";
	
	/**
	 * GENDER_INVALID is the empty string that getGender() returns when nothing is stored;
	 * setGender() does not check that a value is one of these three.
	 */
	public static final String GENDER_INVALID = "";
	public static final String GENDER_MAN = "M";
	public static final String GENDER_WOMAN = "F";	
	/**
	 * Same sentinel scheme as the objective dates: Long.MAX_VALUE milliseconds stands for an
	 * unknown birth date.
	 */
	public static final Date BIRTHDATE_INVALID = new Date(Long.MAX_VALUE);
	
	private Context context;
	
	/**
	 * Created once in init() and kept for the life of this object; they hold no values themselves,
	 * only the Context.
	 */
	private GapiGOAccountAddress address;
	private GapiGOAccountPassword password;

	public GapiGOAccountProfile(Context context) {
		this.context = context;
		// init() runs after the assignment so the helpers receive the Context already set above.
		init();
	}
	
	private void init() {
		address = new GapiGOAccountAddress(context);
		password = new GapiGOAccountPassword(context);
	}
	
	public String getFacebookId() {		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// An empty string means no Facebook id is stored.
		String facebookId = prefs.getString(KEY_FACEBOOK_ID, "");
		
		return facebookId;
	}
	
	public void setFacebookId(String facebookId) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();		
		editor.putString(KEY_FACEBOOK_ID, facebookId);		
		editor.commit();
	}
	
	public int getUnlimitedOffer() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Stored as an int, not a boolean; 0 is both the default and the value destroy() writes.
		int unlimitedOffer = prefs.getInt(KEY_UNLIMITED_OFFER, 0);
		return unlimitedOffer;
	}
	
	public void setUnlimitedOffer(int unlimitedOffer) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_UNLIMITED_OFFER, unlimitedOffer);		
		editor.commit();
	}
	
	public String getLastName() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);		
		String lastName = prefs.getString(KEY_LAST_NAME, "");
		return lastName;
	}
	
	public void setLastName(String lastName) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();		
		editor.putString(KEY_LAST_NAME, lastName);		
		editor.commit();
	}
	
	public String getFirstName() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String firstName = prefs.getString(KEY_FIRST_NAME, "");
		return firstName;
	}
	
	public void setFirstName(String firstName) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_FIRST_NAME, firstName);
		editor.commit();
	}
	
	public String getEmail() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String email = prefs.getString(KEY_EMAIL, "");
		return email;
	}
	
	public void setEmail(String email) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_EMAIL, email);
		editor.commit();
	}
	
	public String getGender() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String gender = prefs.getString(KEY_GENDER, "");
		return gender;
	}
	
	public void setGender(String gender) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_GENDER, gender);
		editor.commit();
	}
	
	public Date getDateOfBirth() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key yields BIRTHDATE_INVALID's time, so callers compare the result with
		// BIRTHDATE_INVALID to detect an unknown birth date.
		long time = prefs.getLong(KEY_BIRTHDATE, BIRTHDATE_INVALID.getTime());
		return new Date(time);		
	}
	
	public void setDateOfBirth(Date date) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// A null date throws NullPointerException before the editor commits.
		editor.putLong(KEY_BIRTHDATE, date.getTime());
		editor.commit();
	}
	
	public String getUsername() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String username = prefs.getString(KEY_USERNAME, "");
		return username;
	}
	
	public void setUsername(String username) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_USERNAME, username);
		editor.commit();
	}
	
	public GapiGOAccountAddress getAddress() {
		// Returns the same instance on each call; its values live in preferences, not in the
		// object.
		return this.address;
	}
	
	public void setURLPicture(String urlPicture) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_URL_PICTURE, urlPicture);
		editor.commit();
	}
	
	public String getURLPicture() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String urlPicture = prefs.getString(KEY_URL_PICTURE, "");
		return urlPicture;
	}	
	
	public GapiGOAccountPassword getPassword() {
		return this.password;
	}
	
	/**
	 * Writes an empty or sentinel value over each key rather than removing it. It then resets the
	 * address to its invalid coordinates and clears the stored password; the password's crypto key
	 * itself is kept.
	 */
	public void destroy() {			
		setDateOfBirth(BIRTHDATE_INVALID);
		setEmail("");
		setFacebookId("");
		setFirstName("");		
		setGender("");
		setLastName("");
		setURLPicture("");
		setUsername("");
		this.address.destroy();		
		this.password.destroy();
		setUnlimitedOffer(0);		
	}

}
