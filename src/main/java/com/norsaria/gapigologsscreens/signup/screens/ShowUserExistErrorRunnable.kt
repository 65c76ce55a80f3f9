/*
 * Marks the fragment's email field with a user-already-exists error; when that field is null, the
 * ?. assignment does nothing.
 */
package com.norsaria.gapigologsscreens.signup.screens

import com.norsaria.gapigologscreens.R

internal class ShowUserExistErrorRunnable(private val task: LogScreensSignUpCommonFragment.CheckUserExistTask) : Runnable {
    override fun run() {
        task.fragment.emailEditText?.error = task.fragment.getString(R.string.log_screens_error_user_exist)
    }
}
