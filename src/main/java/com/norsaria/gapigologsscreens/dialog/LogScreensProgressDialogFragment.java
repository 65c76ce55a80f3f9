package com.norsaria.gapigologsscreens.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.norsaria.gapigologscreens.R;

/**
 * Modal indeterminate progress dialog shown while a screen waits for the server.
 */
public class LogScreensProgressDialogFragment extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		// The wait has no known length, so a spinner is shown, not a percentage. Callers decide
		// whether it can be cancelled.
		dialog.setIndeterminate(true);
		dialog.setMessage(getString(R.string.progress));
		return dialog;
	}

}
