/*
 * Stores the current workout objective in the default SharedPreferences. It holds a status, a type
 * string, and targets for calories, a speed range, distance, duration, a pace range and a
 * reference workout. Getters fall back to the DEFAULT_ constants and setters commit each key on
 * its own. The constructor creates one beat-workout settings object, exposed through
 * getBeatTheClock. The destroy methods reset by writing defaults back through the setters rather
 * than removing keys. destroyObjectivesForNonPremium runs destroyAll only for four listed types.
 */
package com.norsaria.gapigoaccount.sportycloud.objective;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.norsaria.gapigoaccount.sportycloud.objective.beatworkout.GapiGOAccountSportyCloudBeatWorkout;

public class GapiGOAccountSportyCloudObjective {

	/**
	 * Public, so other code can read or watch these keys directly; their string values are what is
	 * saved on the device, so changing one drops existing saved objectives.
	 */
	public static final String KEY_OBJECTIVE_STATUS = "sportycloud_objective_status";
	public static final String KEY_OBJECTIVE_TYPE = "sportycloud_objective_type";
	public static final String KEY_OBJECTIVE_BURNED_CALORIES = "sportycloud_objective_burned_calories";
	public static final String KEY_OBJECTIVE_MINIMUM_SPEED = "sportycloud_objective_minimum_speed";
	public static final String KEY_OBJECTIVE_MAXIMUM_SPEED = "sportycloud_objective_maximum_speed";
	public static final String KEY_OBJECTIVE_DISTANCE = "sportycloud_objective_distance";
	public static final String KEY_OBJECTIVE_DURATION = "sportycloud_objective_duration";
	public static final String KEY_OBJECTIVE_REFERENCE_WORKOUT_ID = "sportycloud_objective_reference_workout_id";
	public static final String KEY_OBJECTIVE_REFERENCE_WORKOUT_SPORT_ID = "sportycloud_objective_reference_workout_sport_id";
	public static final String KEY_OBJECTIVE_MINIMUM_PACE = "sportycloud_objective_minimum_pace";
	public static final String KEY_OBJECTIVE_MAXIMUM_PACE = "sportycloud_objective_maximum_pace";

	/**
	 * DEFAULT_STATUS has the same value as OBJECTIVE_NO_STATUS (2), so an objective never saved
	 * reads as having no status rather than success (1) or failure (0).
	 */
	public static final int DEFAULT_STATUS = 2;
	/**
	 * Same empty string as TYPE_OBJECTIVE_NONE, so resetting the type leaves no objective type
	 * selected.
	 */
	public static final String DEFAULT_TYPE = "";
	public static final int DEFAULT_BURNED_CALORIES = 0;
	public static final float DEFAULT_SPEED = 0f;
	public static final float DEFAULT_DISTANCE = 0f;
	/**
	 * These int defaults are widened to long when passed to getLong and setObjectiveDuration or
	 * the reference-id setters.
	 */
	public static final int DEFAULT_DURATION = 0;
	public static final int DEFAULT_WORKOUT_ID = 0;
	public static final int DEFAULT_WORKOUT_SPORT_ID = 0;
	public static final float DEFAULT_PACE = 0f;

	public static final int OBJECTIVE_NO_STATUS = 2;
	public static final int OBJECTIVE_SUCCESS = 1;
	public static final int OBJECTIVE_FAILURE = 0;

	/**
	 * The stored type is compared with equals against these strings, so objectives saved under an
	 * old string stop matching if one is changed.
	 */
	public static final String TYPE_OBJECTIVE_CALORIES = "calories";
	public static final String TYPE_OBJECTIVE_SPEED = "speed";
	public static final String TYPE_OBJECTIVE_DISTANCE = "distance";
	public static final String TYPE_OBJECTIVE_DURATION = "duration";
	public static final String TYPE_OBJECTIVE_DISTANCE_DURATION = "distance_duration";
	public static final String TYPE_OBJECTIVE_BEAT_A_WORKOUT = "beat_the_clock";
	public static final String TYPE_OBJECTIVE_PACE = "pace";
	public static final String TYPE_OBJECTIVE_NONE = "";

	private Context context;

	/**
	 * Created once in the constructor; every caller of getBeatTheClock gets this same instance.
	 */
	private GapiGOAccountSportyCloudBeatWorkout beatTheClock;

	public GapiGOAccountSportyCloudObjective(Context context) {
		this.context = context;

		beatTheClock = new GapiGOAccountSportyCloudBeatWorkout(context);
	}

	public GapiGOAccountSportyCloudBeatWorkout getBeatTheClock() {
		return beatTheClock;
	}

	public int getObjectiveStatus() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_OBJECTIVE_STATUS, DEFAULT_STATUS);
	}

	public void setObjectiveStatus(int objectiveStatus) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putInt(KEY_OBJECTIVE_STATUS, objectiveStatus);
		editor.commit();
	}

	public String getObjectiveType() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns DEFAULT_TYPE, the empty string, when no type has been saved; callers compare it
		// to the TYPE_ constants.
		return preferences.getString(KEY_OBJECTIVE_TYPE, DEFAULT_TYPE);
	}

	public void setObjectiveType(String objectiveType) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putString(KEY_OBJECTIVE_TYPE, objectiveType);
		editor.commit();
	}

	public int getObjectiveBurnedCalories() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_OBJECTIVE_BURNED_CALORIES, DEFAULT_BURNED_CALORIES);
	}

	public void setObjectiveBurnedCalories(int objectiveBurnedCalories) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putInt(KEY_OBJECTIVE_BURNED_CALORIES, objectiveBurnedCalories);
		editor.commit();
	}

	public float getObjectiveMinimumSpeed() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(KEY_OBJECTIVE_MINIMUM_SPEED, DEFAULT_SPEED);
	}

	public void setObjectiveMinimumSpeed(float objectiveMinimumSpeed) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putFloat(KEY_OBJECTIVE_MINIMUM_SPEED, objectiveMinimumSpeed);
		editor.commit();
	}

	public float getObjectiveMaximumSpeed() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(KEY_OBJECTIVE_MAXIMUM_SPEED, DEFAULT_SPEED);
	}

	public void setObjectiveMaximumSpeed(float objectiveMaximumSpeed) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putFloat(KEY_OBJECTIVE_MAXIMUM_SPEED, objectiveMaximumSpeed);
		editor.commit();
	}

	public float getObjectiveDistance() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(KEY_OBJECTIVE_DISTANCE, DEFAULT_DISTANCE);
	}

	public void setObjectiveDistance(float objectiveDistance) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putFloat(KEY_OBJECTIVE_DISTANCE, objectiveDistance);
		editor.commit();
	}

	public long getObjectiveDuration() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Saved as a long; the int DEFAULT_DURATION is widened for the fallback.
		return preferences.getLong(KEY_OBJECTIVE_DURATION, DEFAULT_DURATION);
	}

	public void setObjectiveDuration(long objectiveDuration) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putLong(KEY_OBJECTIVE_DURATION, objectiveDuration);
		editor.commit();
	}

	public long getObjectiveReferenceWorkoutId() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Reference workout id and its sport id are separate keys; the two are set and cleared
		// together in destroyBeatTheClockObjective.
		return preferences.getLong(KEY_OBJECTIVE_REFERENCE_WORKOUT_ID, DEFAULT_WORKOUT_ID);
	}

	public void setObjectiveReferenceWorkoutId(long objectiveReferenceWorkoutId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putLong(KEY_OBJECTIVE_REFERENCE_WORKOUT_ID, objectiveReferenceWorkoutId);
		editor.commit();
	}

	public long getObjectiveReferenceWorkoutSportId() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getLong(KEY_OBJECTIVE_REFERENCE_WORKOUT_SPORT_ID, DEFAULT_WORKOUT_SPORT_ID);
	}

	public void setObjectiveReferenceWorkoutSportId(long objectiveReferenceWorkoutSportId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putLong(KEY_OBJECTIVE_REFERENCE_WORKOUT_SPORT_ID, objectiveReferenceWorkoutSportId);
		editor.commit();
	}

	public float getObjectiveMinimumPace() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(KEY_OBJECTIVE_MINIMUM_PACE, DEFAULT_PACE);
	}

	public void setObjectiveMinimumPace(float objectiveMinimumPace) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putFloat(KEY_OBJECTIVE_MINIMUM_PACE, objectiveMinimumPace);
		editor.commit();
	}

	public float getObjectiveMaximumPace() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getFloat(KEY_OBJECTIVE_MAXIMUM_PACE, DEFAULT_PACE);
	}

	public void setObjectiveMaximumPace(float objectiveMaximumPace) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		editor.putFloat(KEY_OBJECTIVE_MAXIMUM_PACE, objectiveMaximumPace);
		editor.commit();
	}

	/**
	 * beatTheClock.destroy() has an empty body, so the beat-workout lists and period remain saved.
	 * This reset covers status, type and the two reference ids, leaving the target values
	 * untouched.
	 */
	public void destroyBeatTheClockObjective() {
		beatTheClock.destroy();
		setObjectiveStatus(DEFAULT_STATUS);
		setObjectiveType(DEFAULT_TYPE);
		setObjectiveReferenceWorkoutId(DEFAULT_WORKOUT_ID);
		setObjectiveReferenceWorkoutSportId(DEFAULT_WORKOUT_SPORT_ID);
	}

	/**
	 * Writes defaults back for status, type, the target values and the reference workout id. Each
	 * setter commits separately, so this is ten separate writes, not one atomic update.
	 */
	public void destroyAll() {
		beatTheClock.destroy();
		setObjectiveBurnedCalories(DEFAULT_BURNED_CALORIES);
		setObjectiveDistance(DEFAULT_DISTANCE);
		setObjectiveDuration(DEFAULT_DURATION);
		setObjectiveMaximumPace(DEFAULT_PACE);
		setObjectiveMaximumSpeed(DEFAULT_SPEED);
		setObjectiveMinimumPace(DEFAULT_PACE);
		setObjectiveMinimumSpeed(DEFAULT_SPEED);
		setObjectiveReferenceWorkoutId(DEFAULT_WORKOUT_ID);
		setObjectiveStatus(DEFAULT_STATUS);
		setObjectiveType(DEFAULT_TYPE);
	}

	/**
	 * getObjectiveType re-reads preferences on each comparison. Example: a stored "pace" matches
	 * the fourth test and clears everything. A stored "distance", "calories", "duration" or ""
	 * matches none, so that objective is kept.
	 */
	public void destroyObjectivesForNonPremium() {
		if (TYPE_OBJECTIVE_DISTANCE_DURATION.equals(getObjectiveType())
				|| TYPE_OBJECTIVE_SPEED.equals(getObjectiveType())
				|| TYPE_OBJECTIVE_BEAT_A_WORKOUT.equals(getObjectiveType())
				|| TYPE_OBJECTIVE_PACE.equals(getObjectiveType())) {
			destroyAll();
		}
	}
	
	/**
	 * Empty body: saved objective values are not cleared here; destroyAll does that.
	 */
	public void destroy() {

	}

}
