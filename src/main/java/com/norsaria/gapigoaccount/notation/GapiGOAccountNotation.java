/*
 * Stores two rating prompts in the app's default shared preferences: a like answer and a
 * store-rating answer, each with its own relaunch counter. Every value has a getter that reads it
 * on each call and a setter that commits at once. `destroy` writes back the same values the
 * getters return for unset keys, so reads afterwards look like a fresh install.
 */
package com.norsaria.gapigoaccount.notation;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class GapiGOAccountNotation {

	public static final int DEFAULT_STORE_NB_RELAUNCH = 0;
	public static final int DEFAULT_STORE_NB_RELAUNCH_FOR_DISPLAY = 10;

	public static final int DEFAULT_LIKE_NB_RELAUNCH = 0;
	public static final int DEFAULT_LIKE_NB_RELAUNCH_FOR_DISPLAY = 10;

	/**
	 * Codes for the store-rating answer. An unset key reads as 10, which matches none of these
	 * codes.
	 */
	public static final int STORE_RATING_LATER = 0;
	public static final int STORE_RATING_STORE = 1;
	public static final int STORE_NO_RATING = -1;

	/**
	 * Codes for the like answer. `getNotationLike` also falls back to 10 when the key is unset,
	 * not to `LIKE_INVALID`.
	 */
	public static final int LIKE_INVALID = -1;
	public static final int LIKE = 1;
	public static final int NO_LIKE = 0;

	private static final String KEY_RATING_STORE = "rating_store";
	private static final String KEY_RATING_STORE_NB_RELAUNCH = "rating_store_nb_relaunch";

	private static final String KEY_RATING_LIKE = "rating_like";
	private static final String KEY_RATING_LIKE_NB_RELAUNCH = "rating_like_nb_relaunch";

	/**
	 * Nothing is cached. Every method looks up the default preferences through this context again.
	 */
	private Context context;

	public GapiGOAccountNotation (Context context) {
		this.context = context;
	}

	public int getNotationLike () {
		int nb = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_RATING_LIKE, 10);
		return nb;
	}

	public void setNotationLike (int like) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(KEY_RATING_LIKE, like);
		// `commit` writes synchronously and returns whether it worked. That result is dropped
		// here, as it is in every setter.
		editor.commit();
	}

	public int getNotationStore () {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_RATING_STORE, 10);
	}

	public void setNotationStore (int ratingStore) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(KEY_RATING_STORE, ratingStore);
		editor.commit();
	}

	public int getNotationLikeNbRelaunch () {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_RATING_LIKE_NB_RELAUNCH, 0);
	}

	public void setNotationLikeNbRelaunch (int nbRelaunch) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(KEY_RATING_LIKE_NB_RELAUNCH, nbRelaunch);
		editor.commit();
	}

	public int getNotationStoreNbRelaunch () {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_RATING_STORE_NB_RELAUNCH, 0);
	}

	public void setNotationStoreNbRelaunch (int nbRelaunch) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(KEY_RATING_STORE_NB_RELAUNCH, nbRelaunch);
		editor.commit();
	}

	/**
	 * Resets the two answers to 10 and the two counters to 0, the same fallbacks the getters use.
	 * The keys stay stored rather than being removed.
	 */
	public void destroy () {
		setNotationLike(10);
		setNotationLikeNbRelaunch(0);
		setNotationStore(10);
		setNotationStoreNbRelaunch(0);
	}


}
