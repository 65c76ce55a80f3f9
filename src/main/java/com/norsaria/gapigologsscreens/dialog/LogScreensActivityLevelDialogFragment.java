package com.norsaria.gapigologsscreens.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsaria.gapigologscreens.R;

/**
 * Wheel picker over the activity-level string array; the chosen label is written back into the
 * attached TextView.
 */
public class LogScreensActivityLevelDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

	private Activity activity;
	private TextView textView;
	private NumberPicker np;
	
	public LogScreensActivityLevelDialogFragment() {
		super();
	}
	
	/**
	 * Should be called before setting to ensure that the current value is displayed and updates to be set.
	 */
	public void attachView(TextView textView){
		this.textView = textView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system, the dialog has lost the view that its screen gave it, so it
		// closes; the screen opens a new one on the next click.
		if (textView == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		np = new NumberPicker(activity);
		// The picker indices map one to one onto the string array, from 0 to length - 1.
		np.setMaxValue(activity.getResources().getStringArray(R.array.log_screens_activity_level).length - 1);
		np.setMinValue(0);
		np.setDisplayedValues(activity.getResources().getStringArray(R.array.log_screens_activity_level));
		np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // prevent numpad to appear when clicking on the wheel
		np.setWrapSelectorWheel(false);
		
		np.setFormatter(new LevelFormatter());
		
		// An empty or unattached text keeps the picker at index 0; when a label matches, its index
		// is preselected.
		if(textView != null && !textView.getText().toString().equals("")){
			for(int i = 0; i < activity.getResources().getStringArray(R.array.log_screens_activity_level).length; i ++){
				if(activity.getResources().getStringArray(R.array.log_screens_activity_level)[i].equals(textView.getText().toString())){
					np.setValue(i);
				}
			}
		}
		
		return new AlertDialog.Builder(activity)
		.setTitle(activity.getString(R.string.log_screens_dialog_title_activity_level))
		.setView(np)
		.setPositiveButton(activity.getString(R.string.log_screens_dialog_positive_button), this)
		.create();
	}
	
	// different text displayed to choose the activity level
	class LevelFormatter implements NumberPicker.Formatter{

		@Override
		public String format(int value) {
			String[] result = activity.getResources().getStringArray(R.array.log_screens_activity_level);
			
			// Guards against indices past the array so the formatter never throws.
			if(value < result.length)
				return result[value];
			
			return "";
		}
		
	}

	// displays the text in the editText of the fragment when clicking on validate
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int position = np.getValue();
		String[] units = activity.getResources().getStringArray(R.array.log_screens_activity_level);
		// onClick needs attachView to have been called, otherwise textView is null and this
		// throws.
		if(position < units.length){
			textView.setText(units[position]);
		}
	}

}
