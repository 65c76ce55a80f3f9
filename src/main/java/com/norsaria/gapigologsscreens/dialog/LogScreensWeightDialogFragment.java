/*
 * Shows a dialog for picking a weight as a whole part plus one tenth digit, in kilograms or
 * pounds, and reports the choice back. The starting value and unit come from attachView, which
 * parses two bound TextViews, or from setArguments, which reads a float and a unit from a Bundle.
 * Either one must run before onCreateDialog, which builds two NumberPickers and replaces a
 * too-small value with a default for the unit. The positive button leads to onClick, which writes
 * "whole.tenth" into the bound TextView and passes the same number as a float to the registered
 * listener.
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

public class LogScreensWeightDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Set in onAttach and used as the context for every view and for the dialog builder, so
     * onCreateDialog depends on onAttach having run first.
     */
    private Activity activity;

    private TextView textViewValue;
    private TextView textViewUnit;

    /**
     * Whole-part wheel, bounded by the limits of the chosen unit; inf is the single digit after
     * the dot, from 0 to 9.
     */
    private NumberPicker sup;
    private NumberPicker inf;

    /**
     * Seed values for the two wheels. They stay 0 when no dotted value was parsed, and
     * onCreateDialog then treats 0 as below the minimum and swaps in the default.
     */
    private int valueSup = 0;
    private int valueInf = 0;
    private String unit = "";

    /**
     * Used for any unit text other than exactly "lb".
     */
    private static final int minKgValue = 30;
    private static final int maxKgValue = 650;
    private static final int defaultKgValue = 50;

    private static final int minLbValue = 66;
    private static final int maxLbValue = 1500;
    private static final int defaultLbValue = 66;

    public static final String KEY_WEIGHT = "weight_value";
    public static final String KEY_UNIT = "weight_unit";

    private LogScreensWeightDialogFragmentListener listener;

    /**
     * Splits the shown text at the first dot, so "72.5" gives valueSup 72 and valueInf 5. Text
     * with no dot, or starting with a dot, leaves both values unchanged. Each side must be digits,
     * or Integer.valueOf throws NumberFormatException.
     */
    public void attachView(TextView textViewValue, TextView textViewUnit) {
        this.textViewValue = textViewValue;
        this.textViewUnit = textViewUnit;

        String value = textViewValue.getText().toString();
        int idxDot = value.indexOf(".");

        if (idxDot > 0) {
            String sup = value.substring(0, idxDot);
            String inf = value.substring(idxDot + 1);

            this.valueSup = Integer.valueOf(sup);
            this.valueInf = Integer.valueOf(inf);
        }

        // Copied verbatim, so only the exact text "lb" selects the pound limits.
        this.unit = textViewUnit.getText().toString();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // String.valueOf(float) always contains a dot: 72.5f gives "72.5", so 72 and 5, and 80f
        // gives "80.0", so 80 and 0. A missing key reads as 0.0f, which gives 0 and 0 and then the
        // default.
        String value = String.valueOf(args.getFloat(KEY_WEIGHT));
        int idxDot = value.indexOf(".");

        if (idxDot > 0) {
            String sup = value.substring(0, idxDot);
            String inf = value.substring(idxDot + 1);

            this.valueSup = Integer.valueOf(sup);
            this.valueInf = Integer.valueOf(inf);
        }

        // The unit from the arguments wins. The bound TextView is used only when the key is absent
        // and attachView has already run.
        this.unit = args.getString(KEY_UNIT);
        if (this.unit == null && this.textViewUnit != null)
            this.unit = textViewUnit.getText().toString();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER);

        sup = new NumberPicker(activity);

        if (unit.equals("lb")) {
            sup.setMaxValue(maxLbValue);
            sup.setMinValue(minLbValue);

            // Example: a seed of 40 with "lb" is below 66, so the wheels start at 66.0. A kilogram
            // seed of 20 starts at 50.0.
            if (valueSup < minLbValue) {
                valueSup = defaultLbValue;
                valueInf = 0;
            }
        } else {
            sup.setMaxValue(maxKgValue);
            sup.setMinValue(minKgValue);

            if (valueSup < minKgValue) {
                valueSup = defaultKgValue;
                valueInf = 0;
            }
        }

        sup.setValue(valueSup);
        // Blocking focus on the inner edit field keeps the keyboard from opening, so values change
        // only by scrolling. With wrapping off, the wheel stops at its ends.
        sup.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        sup.setWrapSelectorWheel(false);

        inf = new NumberPicker(activity);
        inf.setMaxValue(9);
        inf.setMinValue(0);
        inf.setValue(valueInf);
        inf.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        inf.setWrapSelectorWheel(false);
        // Shows each digit with a leading dot, so 5 appears as ".5" beside the whole-part wheel.
        inf.setFormatter(new WeightFormatter());

        TextView text = new TextView(activity);
        text.setText(unit);
        text.setTextSize(20f);
        text.setPadding(50, 0, 50, 0);

        layout.addView(sup);
        layout.addView(inf);
        layout.addView(text);

        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.log_screens_dialog_title_weight))
                .setView(layout)
                .setPositiveButton(activity.getString(R.string.log_screens_dialog_positive_button), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Picker values 72 and 5 become the text "72.5" and the float 72.5f. Because inf is a
        // single digit, the joined string is always a valid decimal.
        int sup = this.sup.getValue();
        int inf = this.inf.getValue();

        String supString = String.valueOf(sup);
        String infString = String.valueOf(inf);

        if (this.textViewValue != null)
            this.textViewValue.setText(supString + "." + infString);
        if (this.textViewValue != null)
            this.textViewUnit.setVisibility(View.VISIBLE);

        if (this.listener != null) {
            float value = Float.parseFloat(supString + "." + infString);
            this.listener.onValidate(value);
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void addWeightDialogFragmentListener(LogScreensWeightDialogFragmentListener listener) {
        this.listener = listener;
    }

    class WeightFormatter implements NumberPicker.Formatter {

        @Override
        public String format(int value) {
            String tmpStr = "." + value;
            return tmpStr;
        }
    }

    public interface LogScreensWeightDialogFragmentListener {
        /**
         * Receives the chosen number only; the unit is not passed, so the caller must know which
         * unit was shown.
         */
        public void onValidate(float value);
    }
}
