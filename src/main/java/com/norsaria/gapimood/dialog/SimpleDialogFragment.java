package com.norsaria.gapimood.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.norsaria.gapimood.R;

/**
 * Message dialog with a single OK button; the arguments "title" and "message" give its texts.
 */
public class SimpleDialogFragment extends DialogFragment {

    public static final String TAG = "SimpleDialogFragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Arguments must be set before the dialog is shown. A missing key gives a null title or
        // message.
        builder.setTitle(getArguments().getString("title"));
        builder.setMessage(getArguments().getString("message"));
        // The null listener means the button only dismisses the dialog.
        builder.setPositiveButton(R.string.dialog_positive_button, null);
        return builder.create();
    }
}
