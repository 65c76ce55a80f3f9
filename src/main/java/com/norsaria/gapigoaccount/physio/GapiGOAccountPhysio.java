/*
 * Stores a user's physical profile and fitness measurements as single keys in the app's default
 * shared preferences, each with a getter that reads on every call and a setter that commits at
 * once. Each key has a matching *_INVALID or default constant, which the getter returns when the
 * key is unset. Dates are kept as epoch milliseconds in longs. The constructor creates an
 * objective and a heart-rate helper on the same context and exposes them. `destroy` writes every
 * field back to its invalid value and then calls `destroy` on both helpers.
 */
package com.norsaria.gapigoaccount.physio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norsaria.gapigoaccount.heartrate.GapiGOAccountHeartRate;
import com.norsaria.gapigoaccount.physio.objective.GapiGOAccountObjective;

import java.util.Date;

public class GapiGOAccountPhysio {

	/**
	 * Activity levels from 1 to 5, with 0 meaning unset. The setter does no range check, so any
	 * int is stored as given.
	 */
	public static int LEVEL_INVALID = 0;
	public static int LEVEL_LITTLE_OR_NO_EXERCICE = 1;
	public static int LEVEL_LIGHT_EXERCICE = 2;
	public static int LEVEL_MODERATE_EXERCICE = 3;
	public static int LEVEL_HEAVY_EXERCICE = 4;
	public static int LEVEL_VERY_HEAVY_EXERCICE = 5;

	public static String MARITAL_SITUATION_INVALID = "";
	public static String MARITAL_SITUATION_SINGLE = "C\ufffdlibataire";
	public static String MARITAL_SITUATION_COUPLE = "En couple";
	public static String MARITAL_SITUATION_MARRIED = "Mari\ufffd";
	public static String MARITAL_SITUATION_DIVORCED = "Divorc\ufffd";

	private static final String KEY_LEVEL_PHYSICAL_ACTIVITY = "physio_level_physical_activity";
	private static final String KEY_MARITAL_SITUATION = "physio_marital_situation";
	private static final String KEY_PROFESSIONAL_ACTIVITY = "physio_professional_activity";
	private static final String KEY_HEIGHT = "physio_height";
	private static final String KEY_IDEAL_WEIGHT = "physio_ideal_weight";
	private static final String KEY_MAXIMUM_OXYGEN_CONSUMPTION = "physio_maximum_oxygen_consumption";
	private static final String KEY_MAXIMUM_OXYGEN_CONSUMPTION_DATE = "physio_maximum_oxygen_consumption_date";
	private static final String KEY_MAXIMUM_AEROBIC_SPEED = "physio_maximum_aerobic_speed";
	private static final String KEY_MAXIMUM_AEROBIC_SPEED_DATE = "physio_maximum_aerobic_speed_date";
	private static final String KEY_TREND = "physio_trend";
	private static final String KEY_WEIGHT = "physio_weight";
	private static final String KEY_ENDURANCE_INDEX = "physio_endurance_index";
	/**
	 * The only key here that is public, so other code can refer to the stored endurance-date entry
	 * by name.
	 */
	public static final String KEY_ENDURANCE_DATE = "physio_endurance_date";
	private static final String KEY_ENDURANCE_DISTANCE = "physio_endurance_distance";
	private static final String KEY_ENDURANCE_DURATION = "physio_endurance_duration";
	private static final String KEY_CHILDREN = "physio_children";

	/**
	 * Not read anywhere in this class. `getMaximumAerobicSpeed` falls back to
	 * `MAXIMUM_AEROBIC_SPEED_INVALID` (-1), not to 14.
	 */
	public static float MAXIMUM_AEROBIC_SPEED_DEFAULT = 14;
	public static int MAXIMUM_OXYGEN_CONSUMPTION_INVALID = -1;
	public static float MAXIMUM_AEROBIC_SPEED_INVALID = -1;
	public static int HEIGHT_INVALID = -1;
	public static float WEIGHT_INVALID = -1;

	/**
	 * `Long.MAX_VALUE` milliseconds, returned by all three date getters when their key is unset.
	 * Compare with `equals` or `getTime`, because each getter builds a new `Date`.
	 */
	public static final Date DATE_INVALID = new Date(Long.MAX_VALUE);
	/**
	 * An int, but `getEnduranceDuration` passes it as a long default, so the -1 is widened to -1L.
	 */
	public static int DURATION_INVALID = -1;
	public static float DISTANCE_INVALID = -1;
	/**
	 * -2147483647 stored as a float rounds to -2147483648f. That float is both the getter fallback
	 * and the reset value, so comparisons against this constant still match.
	 */
	public static float ENDURANCE_INDEX_INVALID = -Integer.MAX_VALUE;

	/**
	 * Trend markers stored as one-character strings. `setTrend` accepts any string.
	 */
	public static String TREND_DOWN = "-";
	public static String TREND_UP = "+";
	public static String TREND_STABLE = "=";
	public static String TREND_NONE = "0";

	private static final String TAG = "GapiGOAccountPhysio";
	/**
	 * Both helpers are built once in `init` and live as long as this object. `destroy` resets them
	 * after the profile fields.
	 */
	private GapiGOAccountObjective currentObjective;

	private Context context;
	private GapiGOAccountHeartRate heartRate;

	public GapiGOAccountPhysio (Context context) {
		this.context = context;
		init();
	}

	private void init() {
		currentObjective = new GapiGOAccountObjective(context);
		heartRate = new GapiGOAccountHeartRate(context);
	}

	public GapiGOAccountObjective getCurrentObjective() {
		return currentObjective;
	}

	/**
	 * Returns `LEVEL_INVALID` (0) when nothing has been stored.
	 */
	public int getLevelPhysicalActivity() {
		int nb = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_LEVEL_PHYSICAL_ACTIVITY, LEVEL_INVALID);
		return nb;
	}

	public void setLevelPhysicalActivity(int levelPhysicalActivity) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(KEY_LEVEL_PHYSICAL_ACTIVITY, levelPhysicalActivity);
		editor.commit();
	}

	public String getMaritalSituation() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_MARITAL_SITUATION, MARITAL_SITUATION_INVALID);
	}

	public void setMaritalSituation(String maritalSituation) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(KEY_MARITAL_SITUATION, maritalSituation);
		editor.commit();
	}

	/**
	 * The fallback is false, so an unset key and an explicit false read the same.
	 * `hasProfessionalActivity` works the same way.
	 */
	public boolean hasChildren() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_CHILDREN, false);
	}

	public void setChildren(boolean children) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(KEY_CHILDREN, children);
		editor.commit();
	}

	public boolean hasProfessionalActivity() {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PROFESSIONAL_ACTIVITY, false);
	}

	public void setProfessionalActivity(boolean professionalActivity) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(KEY_PROFESSIONAL_ACTIVITY, professionalActivity);
		editor.commit();
	}

	/**
	 * Returns -1 when the height is unset.
	 */
	public int getHeight() {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_HEIGHT, HEIGHT_INVALID);
	}

	public void setHeight(int height) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(KEY_HEIGHT, height);
		editor.commit();
	}

	public float getIdealWeight() {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(KEY_IDEAL_WEIGHT, WEIGHT_INVALID);
	}

	public void setIdealWeight(float idealWeight) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putFloat(KEY_IDEAL_WEIGHT, idealWeight);
		editor.commit();
	}

	public int getMaximumOxygenConsumption() {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_MAXIMUM_OXYGEN_CONSUMPTION, MAXIMUM_OXYGEN_CONSUMPTION_INVALID);
	}

	public void setMaximumOxygenConsumption(int maximumOxygenConsumption) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putInt(KEY_MAXIMUM_OXYGEN_CONSUMPTION, maximumOxygenConsumption);
		editor.commit();
	}

	public Date getMaximumOxygenConsumptionDate() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored long is epoch milliseconds. If the key is missing, the fallback
		// `DATE_INVALID.getTime()` yields `Long.MAX_VALUE`.
		Date d = new Date(preferences.getLong(KEY_MAXIMUM_OXYGEN_CONSUMPTION_DATE, DATE_INVALID.getTime()));
		return d;
	}

	public void setMaximumOxygenConsumptionDate(Date maximumOxygenConsumptionDate) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// A null date throws a `NullPointerException` here, before anything is written.
		editor.putLong(KEY_MAXIMUM_OXYGEN_CONSUMPTION_DATE, maximumOxygenConsumptionDate.getTime());
		editor.commit();
	}

	public float getMaximumAerobicSpeed() {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(KEY_MAXIMUM_AEROBIC_SPEED, MAXIMUM_AEROBIC_SPEED_INVALID);
	}

	public void setMaximumAerobicSpeed(float maximumAerobicSpeed) {
		// Every call logs at debug level, including the -1 written during `destroy`.
		Log.d(TAG, "maximumAerobicSpeed : "+maximumAerobicSpeed);
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putFloat(KEY_MAXIMUM_AEROBIC_SPEED, maximumAerobicSpeed);
		editor.commit();
	}

	public Date getMaximumAerobicSpeedDate() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Date d = new Date(preferences.getLong(KEY_MAXIMUM_AEROBIC_SPEED_DATE, DATE_INVALID.getTime()));
		return d;
	}

	public void setMaximumAerobicSpeedDate(Date maximumAerobicSpeedDate) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(KEY_MAXIMUM_AEROBIC_SPEED_DATE, maximumAerobicSpeedDate.getTime());
		editor.commit();
	}

	public GapiGOAccountHeartRate getHeartRate () {
		return heartRate;
	}

	public float getWeight() {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(KEY_WEIGHT, WEIGHT_INVALID);
	}

	public void setWeight(float weight) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putFloat(KEY_WEIGHT, weight);
		editor.commit();
	}

	public String getTrend() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TREND, TREND_NONE);
	}

	public void setTrend(String trend) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(KEY_TREND, trend);
		editor.commit();
	}

	/**
	 * Returns the float form of `ENDURANCE_INDEX_INVALID` when no index has been stored.
	 */
	public float getEnduranceIndex() {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(KEY_ENDURANCE_INDEX, ENDURANCE_INDEX_INVALID);
	}

	public void setEnduranceIndex(float enduranceIndex) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putFloat(KEY_ENDURANCE_INDEX, enduranceIndex);
		editor.commit();
	}

	public Date getEnduranceDate() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Date d = new Date(preferences.getLong(KEY_ENDURANCE_DATE, DATE_INVALID.getTime()));
		return d;
	}

	public void setEnduranceDate(Date enduranceDate) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(KEY_ENDURANCE_DATE, enduranceDate.getTime());
		editor.commit();
	}

	public float getEnduranceDistance() {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(KEY_ENDURANCE_DISTANCE, DISTANCE_INVALID);
	}

	public void setEnduranceDistance(float enduranceDistance) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putFloat(KEY_ENDURANCE_DISTANCE, enduranceDistance);
		editor.commit();
	}

	public long getEnduranceDuration() {
		// The key holds a long. `getLong` is used so durations beyond the int range survive the
		// round trip.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_ENDURANCE_DURATION, DURATION_INVALID);
	}

	public void setEnduranceDuration(long enduranceDuration) {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong(KEY_ENDURANCE_DURATION, enduranceDuration);
		editor.commit();
	}

	/**
	 * Each setter commits on its own, so this reset is sixteen separate synchronous writes rather
	 * than one transaction. Each write stores the value the matching getter uses as its fallback,
	 * so later reads match an unset profile even though the keys remain.
	 */
	public void destroy () {
		setChildren(false);
		setHeight(HEIGHT_INVALID);
		setIdealWeight(WEIGHT_INVALID);
		setLevelPhysicalActivity(LEVEL_INVALID);
		setMaritalSituation(MARITAL_SITUATION_INVALID);
		setMaximumOxygenConsumption(MAXIMUM_OXYGEN_CONSUMPTION_INVALID);
		setMaximumOxygenConsumptionDate(DATE_INVALID);
		setMaximumAerobicSpeed(MAXIMUM_AEROBIC_SPEED_INVALID);
		setMaximumAerobicSpeedDate(DATE_INVALID);
		setEnduranceIndex(ENDURANCE_INDEX_INVALID);
		setEnduranceDate(DATE_INVALID);
		setEnduranceDistance(DISTANCE_INVALID);
		setEnduranceDuration(DURATION_INVALID);
		setProfessionalActivity(false);
		setTrend(TREND_NONE);
		setWeight(WEIGHT_INVALID);
		// The helpers are reset last, after every profile field has been written back.
		currentObjective.destroy();
		heartRate.destroy();
	}


}
