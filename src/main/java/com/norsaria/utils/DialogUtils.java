package com.norsaria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Simple alert dialogs.
 */
public class DialogUtils {

    /**
     * Shows an alert. A null positive listener makes the positive button just close the dialog; a
     * null negative label shows no negative button.
     *
     * @param activity         Activity.
     * @param title            title.
     * @param message          message.
     * @param positiveLabel    label of the positive button.
     * @param positiveListener click handler of the positive button, or null.
     * @param negativeLabel    label of the negative button, or null.
     * @param negativeListener click handler of the negative button, or null.
     */
    public static void showDialog(Activity activity, String title, String message,
                                  String positiveLabel, DialogInterface.OnClickListener positiveListener,
                                  String negativeLabel, DialogInterface.OnClickListener negativeListener) {
        // A null positiveListener still shows the positive button, and AlertDialog dismisses the
        // dialog on any button click, so that button just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, positiveListener);
        // Without a label no negative button is added, and negativeListener is then ignored.
        if (negativeLabel != null) {
            builder.setNegativeButton(negativeLabel, negativeListener);
        }
        builder.show();
    }
}
