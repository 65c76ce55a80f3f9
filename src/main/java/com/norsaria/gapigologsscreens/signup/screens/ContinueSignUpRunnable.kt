/*
 * Continues sign-up after the user-existence check: calls openCGU when creating a user, otherwise
 * updates the existing user.
 */
package com.norsaria.gapigologsscreens.signup.screens

internal class ContinueSignUpRunnable(private val task: LogScreensSignUpCommonFragment.CheckUserExistTask) : Runnable {
    override fun run() {
        if ( task.fragment.isCreateUser ) {
            task.fragment.openCGU()
        }
        else {
            task.fragment.updateUser()
        }
    }

}
