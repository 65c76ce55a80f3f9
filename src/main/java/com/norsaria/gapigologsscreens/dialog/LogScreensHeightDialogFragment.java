/*
 * Lets the user pick a height either as feet and inches, when the unit is "ft", or as one whole
 * number in any other unit, shown beside its unit label. The starting value comes from attachView,
 * which parses the texts of the given views, or from setArguments, which parses a bundle;
 * whichever runs last sets the unit and value. onCreateDialog builds the pickers from that state.
 * The positive button writes the result back to the attached views or, if none are attached, hands
 * it to the listener.
 */
package com.norsaria.gapigologsscreens.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsaria.gapigologscreens.R;

import java.util.Locale;

public class LogScreensHeightDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{
	public static final String KEY_UNIT = "height_unit";
	public static final String KEY_HEIGHT = "height_value";

	/**
	 * Metric picker runs from 130 to 279 with 170 as default; feet picker runs from 3 to 9 with 3
	 * as default.
	 */
	private static final int minMeterValue = 130;
	private static final int maxMeterValue = 279;
	private static final int defaultMeterValue = 170;
	private static final int minFeetValue = 3;
	private static final int defaultFeetValue = 3;
	private static final int maxFeetValue = 9;

	private Activity activity;
	private TextView textViewValue;
	private TextView textViewUnit;
	private NumberPicker sup;
	private NumberPicker inf;
	private LogScreensHeightDialogFragmentListener listener;

	/**
	 * Parsed starting values: whole feet or the single number, and inches; both stay 0 when no
	 * text was given, so the pickers fall back to their defaults.
	 */
	private int valueSup = 0;
	private int valueInf = 0;
	private String unit = "";

	public LogScreensHeightDialogFragment() {
		super();
	}

	/**
	 * Should be called before setting to ensure that the current value is displayed and updates to be set.
	 * @param textViewValue view displaying the height value
	 * @param textViewUnit view displaying the height unit
	 */
	public void attachView(TextView textViewValue, TextView textViewUnit){
		this.textViewValue = textViewValue;
		this.textViewUnit = textViewUnit;
		String value = textViewValue.getText().toString();

		// Feet text is read as feet, a single quote, inches and a double quote: 5'07" gives
		// indexQuote 1 and indexDoubleQuote 4, so valueSup 5 and valueInf 7. Any other unit parses
		// the whole text as one integer.
		if(value.length() > 0){
			if(textViewUnit.getText().equals("ft")){
				int indexQuote = value.indexOf("'");
				int indexDoubleQuote = value.indexOf("\"");
				String feet = value.substring(0, indexQuote);
				String inch = value.substring(indexQuote + 1, indexDoubleQuote);
				valueSup = Integer.valueOf(feet);
				valueInf = Integer.valueOf(inch);
			}
			else{
				valueSup	= Integer.valueOf(value.substring(0));
			}
		}

		unit = textViewUnit.getText().toString();
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		unit = args.getString(KEY_UNIT);

		// A bundle without a unit falls back to the attached unit view, if attachView already ran.
		if(unit == null && this.textViewUnit != null)
			unit = this.textViewUnit.getText().toString();

		// The height string must be in the bundle and uses the same format as in attachView.
		String value = args.getString(KEY_HEIGHT);
		if(value.length() > 0){
			if(unit.equals("ft")){
				int indexQuote = value.indexOf("'");
				int indexDoubleQuote = value.indexOf("\"");
				String feet = value.substring(0, indexQuote);
				String inch = value.substring(indexQuote + 1, indexDoubleQuote);
				valueSup = Integer.valueOf(feet);
				valueInf = Integer.valueOf(inch);
			}
			else{
				valueSup	= Integer.valueOf(value.substring(0));
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// creating views to build in an alert dialog
		LinearLayout parent = new LinearLayout(activity);
		parent.setOrientation(LinearLayout.HORIZONTAL);
		parent.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		parent.setGravity(Gravity.CENTER);

		// first number picker = feet or meter selector
		sup = new NumberPicker(activity);
		// A starting value below the minimum, such as the 0 left when nothing was parsed, selects
		// the default instead; 0 in metric mode starts the picker at 170.
		if(unit.equals("ft")){
			sup.setMaxValue(maxFeetValue);
			sup.setMinValue(minFeetValue);
			if(valueSup < minFeetValue){
				sup.setValue(defaultFeetValue);
			}
			else{
				sup.setValue(valueSup);
			}
		}
		else{
			sup.setMaxValue(maxMeterValue);
			sup.setMinValue(minMeterValue);
			if(valueSup < minMeterValue){
				sup.setValue(defaultMeterValue);
			}
			else{
				sup.setValue(valueSup);
			}
		}
		sup.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // prevents numpad to appear when clicking on the wheel
		sup.setWrapSelectorWheel(false);

		TextView tx = new TextView(activity);
		tx.setText("'");
		tx.setTextSize(20);
		tx.setPadding(50, 0, 50, 0);

		// second number picker = inch value (in feet mode)
		inf = new NumberPicker(activity);
		// Inches range from 0 to 11 and are shown with two digits.
		inf.setMaxValue(11);
		inf.setMinValue(0);
		// Inches start at 0 unless the parsed feet value is at least 3; in metric mode this picker
		// is built but never added to the layout.
		if(valueSup < minFeetValue){
			inf.setValue(0);
		}
		else{
			inf.setValue(valueInf);
		}
		inf.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // prevents numpad to appear when clicking on the wheel
		inf.setWrapSelectorWheel(false);
		inf.setFormatter(new InfFormatter());

		TextView unitTextView = new TextView(activity);
		if(unit.equals("ft"))
			unitTextView.setText("\"");
		else
			unitTextView.setText(unit);
		unitTextView.setTextSize(20);
		unitTextView.setPadding(50, 0, 50, 0);

		parent.addView(sup);
		// The separator and inches picker appear only in feet mode, so the row reads feet ' inches
		// " or value and unit.
		if(unit.equals("ft")){
			parent.addView(tx);
			parent.addView(inf);
		}
		parent.addView(unitTextView);

		return new AlertDialog.Builder(activity)
		.setTitle(activity.getString(R.string.log_screens_dialog_title_height))
		.setView(parent)
		.setPositiveButton(activity.getString(R.string.log_screens_dialog_positive_button), this)
		.create();

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The inches picker is read in both modes but used only for feet; 5 and 7 become 5'07".
		int super_v = sup.getValue();
		int inf_v = inf.getValue();

		String value = "";
		String supS = String.valueOf(super_v);
		String infS = String.format(Locale.getDefault(), "%02d", inf_v);
		if(unit.equals("ft")){
			value = supS + "'" + infS + "\"";
			if(this.textViewValue != null && this.textViewUnit != null){
				this.textViewValue.setText(value);
				// In feet mode the unit view is hidden since the quote marks carry the unit; other
				// units show it again.
				this.textViewUnit.setVisibility(View.GONE);
			}
			else if(this.listener != null){
				this.listener.onValidate(value);
			}
		}
		else{
			value = supS;
			if(this.textViewValue != null && this.textViewUnit != null){
				this.textViewValue.setText(value);
				this.textViewUnit.setVisibility(View.VISIBLE);
			}
			else if(this.listener != null){
				this.listener.onValidate(value);
			}
		}
	}

	// displays value on two digits
	private class InfFormatter implements NumberPicker.Formatter{
		@Override
		public String format(int value) {
			return String.format(Locale.getDefault(), "%02d", value);
		}
	}

	public void addHeightDialogFragmentListener(LogScreensHeightDialogFragmentListener listener){
		this.listener = listener;
	}

	public interface LogScreensHeightDialogFragmentListener{
		void onValidate(String value);
	}
}
