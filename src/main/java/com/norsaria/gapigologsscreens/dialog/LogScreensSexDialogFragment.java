package com.norsaria.gapigologsscreens.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.norsaria.gapigologscreens.R;

/**
 * Single-choice dialog for the sex field; attachView must be called before showing the dialog,
 * since onCreateDialog reads the text.
 */
public class LogScreensSexDialogFragment extends DialogFragment {
	public static final String TAG = "SexDialogFragment";
	
	private Activity activity;
	private TextView textView;
	private int position = 0;
	
	public LogScreensSexDialogFragment() {
		super();
	}
	
	/**
	 * Should be called before setting to ensure that the current value is displayed and updates to be set.
	 * @param textView view displaying the selected value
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
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String[] Sex = activity.getResources().getStringArray(R.array.log_screens_sex);
		// Preselects the entry matching the current text, or keeps the last position (0 initially)
		// if none matches.
		for(int i = 0; i < Sex.length; i ++){
			if(Sex[i].equals(this.textView.getText().toString()))
				position = i;
		}
		builder.setTitle(activity.getString(R.string.log_screens_dialog_title_sex));
		builder.setSingleChoiceItems(activity.getResources().getStringArray(R.array.log_screens_sex), position, null);
		builder.setPositiveButton(activity.getString(R.string.log_screens_dialog_positive_button), positiveListener);
		builder.setNegativeButton(activity.getString(R.string.log_screens_dialog_negative_button), null);
		// Create the AlertDialog object and return it
		return builder.create();
	}
	
	DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {      		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reads the checked row from the dialog's list view because no item listener stores
			// the selection.
			int position = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
			String[] items = activity.getResources().getStringArray(R.array.log_screens_sex);
			LogScreensSexDialogFragment.this.textView.setText(items[position]);
		}
	};

	

}
