/*
 * A dialog with a NumberPicker over the labels in R.array.periods. It preselects the label that
 * matches the attached TextView's text, and the positive button writes the chosen label back and
 * passes it to the listener. Both attachView and addSelectTypeChartListener have to be called
 * before the dialog is shown, since neither value survives recreation.
 */
package com.norsaria.gapimood.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PeriodDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener {

    public static final String TAG = "PeriodDialogFragment";

    private MainActivity activity;
    private NumberPicker np;
    private TextView textView;
    private SelectPeriodListener listener = null;

    public void attachView(TextView textView) {
        this.textView = textView;
    }

    public interface SelectPeriodListener {
        void selectPeriod(String period);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost the view and the listener that its screen
        // gave it, so it closes; the screen opens a new one on the next click.
        if (textView == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        np = new NumberPicker(activity);
        // The range is 0 to the label count minus one, so each value is a label index that
        // LevelFormatter turns into text.
        np.setMaxValue(activity.getResources().getStringArray(R.array.periods).length - 1);
        np.setMinValue(0);
        np.setValue(itemSelected());
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setWrapSelectorWheel(false);
        np.setFormatter(new LevelFormatter());

        try {
            // Calls NumberPicker's private changeValueByOne(true) through reflection. If the
            // method cannot be found or called, the error is printed and the dialog is still
            // built.
            Method m = np.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            m.setAccessible(true);
            m.invoke(np, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_period_title))
                .setView(np)

                .setPositiveButton(activity.getString(R.string.dialog_positive_button), this)
                .create();
    }

    /**
     * Returns the index of the label equal to the current text, or 0 when none matches, for
     * example when the text is empty.
     */
    private int itemSelected() {
        String[] levels = activity.getResources().getStringArray(R.array.periods);
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].equals(textView.getText())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Only a positive button is set up, so this runs only on validation. The bounds check guards
     * the array index.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        int val = np.getValue();
        String[] typeCharts = activity.getResources().getStringArray(R.array.periods);
        if (val < typeCharts.length) {
            textView.setText(typeCharts[val]);
            this.listener.selectPeriod(typeCharts[val]);
        }
    }

    /**
     * Maps a picker index to its label, or to empty text when the index is beyond the array.
     */
    class LevelFormatter implements NumberPicker.Formatter {

        public LevelFormatter() {
        }

        @Override
        public String format(int value) {
            String[] typeCharts = activity.getResources().getStringArray(R.array.periods);
            if (value < typeCharts.length) {
                return typeCharts[value];
            }
            return "";
        }
    }

    public void addSelectTypeChartListener(SelectPeriodListener listener) {
        this.listener = listener;
    }
}
