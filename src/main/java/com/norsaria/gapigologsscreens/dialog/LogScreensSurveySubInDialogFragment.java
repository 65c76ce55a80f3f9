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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wheel picker over the survey answers, written back into the attached TextView on validation.
 */
public class LogScreensSurveySubInDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

	private Activity activity;
	private TextView textView;
	private NumberPicker np;
	
	public LogScreensSurveySubInDialogFragment() {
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
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		np = new NumberPicker(activity);
		np.setMaxValue(activity.getResources().getStringArray(R.array.log_screens_sign_up_survey).length - 1);
		np.setMinValue(0);
		// Preselects the current answer, or index 0 if the text matches no entry.
		np.setValue(this.itemSelected());
		np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // prevent numpad to appear when clicking on the wheel
		np.setWrapSelectorWheel(false);
		np.setFormatter(new LevelFormatter());
		
		// calls the hidden changeValueByOne method of the picker through reflection
		try {
			// Advancing by one through the non-public method makes the picker redraw with the
			// formatter applied; if the method is absent, the failure is only logged.
			Method method = np.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
			method.setAccessible(true);
			method.invoke(np, true);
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
		.setTitle("")
		.setView(np)
		.setPositiveButton(activity.getString(R.string.log_screens_dialog_positive_button), this)
		.create();
	}

	// index of the text currently displayed in the attached view, 0 if not found
	private int itemSelected(){
		String[] result = activity.getResources().getStringArray(R.array.log_screens_sign_up_survey);
		for(int i = 0; i < result.length; i++){
			if(result[i].equals(this.textView.getText().toString()))
				return i;
		}
		
		return 0;
	}
	
	// index of the text displayed in the attached view, -1 if not found
	@SuppressWarnings("unused")
	public int getSurveyChoice(String value){
		// Returns -1 when detached or unmatched; the value parameter is ignored and the attached
		// view's text is compared instead.
		int result = -1;
		
		if(activity != null){
			String[] array = activity.getResources().getStringArray(R.array.log_screens_sign_up_survey);

			for(int i = 0; i < array.length; i++){
				if(array[i].equals(this.textView.getText().toString())){
					return i;
				}
			}
		}
		
		return result;
	}
	
	// different text displayed to choose the level
	class LevelFormatter implements NumberPicker.Formatter{

		@Override
		public String format(int value) {
			String[] result = activity.getResources().getStringArray(R.array.log_screens_sign_up_survey);
			
			// Indices past the array are shown as blank instead of throwing.
			if(value < result.length)
				return result[value];

			return "";
		}
		
	}

	// displays the text in the editText of the fragment when clicking on validate
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int position = np.getValue();
		String[] units = activity.getResources().getStringArray(R.array.log_screens_sign_up_survey);
		if(position < units.length){
			textView.setText(units[position]);
		}
	}

}
