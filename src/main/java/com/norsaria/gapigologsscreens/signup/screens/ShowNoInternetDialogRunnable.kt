/*
 * Shows a dialog telling the user there is no internet connection, taking both the strings and the
 * dialog host from the task's activity.
 */
package com.norsaria.gapigologsscreens.signup.screens

import com.norsaria.gapigologscreens.R
import com.norsaria.utils.DialogUtils

internal class ShowNoInternetDialogRunnable(private val task: LogScreensSignUpCommonFragment.CheckUserExistTask) : Runnable {
    override fun run() {
        try {
            // Supplies only a title, a message and an OK button label, passing null for the last
            // three arguments. An IllegalStateException from showing the dialog is caught and only
            // printed, so the runnable ends without the dialog.
            DialogUtils.showDialog(task.activity, task.activity.getString(R.string.log_screens_dialog_subscription_title),
                task.activity.getString(R.string.log_screens_error_no_internet),
                task.activity.getString(R.string.log_screens_dialog_ok_button), null, null, null)
        } catch (ise: IllegalStateException) {
            ise.printStackTrace()
        }
    }
}
