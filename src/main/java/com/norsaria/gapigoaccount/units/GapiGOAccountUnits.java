package com.norsaria.gapigoaccount.units;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * Height and weight units chosen by the user, stored in the app's default SharedPreferences.
 * Height is "cm" or "ft", weight "kg" or "lb".
 */
public class GapiGOAccountUnits {

	public static final String DEFAULT_HEIGHT_UNIT = "cm";
	public static final String DEFAULT_WEIGHT_UNIT = "kg";

	private static final String KEY_HEIGHT_UNIT = "units_height";
	private static final String KEY_WEIGHT_UNIT = "units_weight";

	private Context context;

	public GapiGOAccountUnits(Context context) {
		this.context = context;
	}

	public String getHeightUnit() {
		// Gives DEFAULT_HEIGHT_UNIT when nothing is stored or after destroy. A stored string is
		// returned unchecked, even if it is neither cm nor ft.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_HEIGHT_UNIT, DEFAULT_HEIGHT_UNIT);
	}

	public String getWeightUnit() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_WEIGHT_UNIT, DEFAULT_WEIGHT_UNIT);
	}

	/**
	 * Drops the stored units, so both read back as their defaults.
	 */
	public void destroy() {
		Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.remove(KEY_HEIGHT_UNIT);
		editor.remove(KEY_WEIGHT_UNIT);
		// commit writes before returning and reports success, which is dropped here.
		editor.commit();
	}
}
