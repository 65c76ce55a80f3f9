package com.norsaria.gapigologsscreens.signup

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu

import com.norsaria.gapigoaccount.GapiGOAccount
import com.norsaria.gapigoaccount.physio.GapiGOAccountPhysio
import com.norsaria.gapigologscreens.R
import com.norsaria.gapigologsscreens.dialog.LogScreensProgressDialogFragment
import com.norsaria.gapigologsscreens.signup.data.LogScreensSignUpData
import com.norsaria.gapigologsscreens.signup.screens.LogScreensSignUpCGUFragment
import com.norsaria.gapigologsscreens.signup.screens.LogScreensSignUpCommonFragment
import com.norsaria.restgapigo.commoncore.CommonCore
import com.norsaria.utils.DateUtils
import com.norsaria.utils.DialogUtils
import com.norsaria.utils.NetworkUtils

/**
 * Hosts the sign-up form, then the terms page before an account is created. It creates the account
 * or updates the profile on the server and in GapiGOAccount and ends with RESULT_IS_SUBSCRIBED or
 * RESULT_IS_UPDATED; a cancel, allowed only when canCancel, ends with RESULT_CANCELED. The form
 * values travel through LogScreensSignUpData, not through the intent.
 */
class LogScreenSignUpCommonActivity : Activity(), LogScreensSignUpCommonFragment.LogScreensListener,
        LogScreensSignUpCGUFragment.CGUFragmentListener {

    /**
     * Both default to true when the extra is missing: create an account, and let the user cancel.
     */
    private var isCreateUser = true
    private var canCancel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_screen_sign_up_common)
        // Read from the intent on every creation. The intent survives re-creation, so these flags
        // need no saved state.
        isCreateUser = intent.getBooleanExtra(KEY_IS_CREATE_USER, true)
        canCancel = intent.getBooleanExtra(KEY_CAN_CANCEL, true)
        // Portrait wins when both orientations are forced
        if (intent.getBooleanExtra(KEY_FORCE_PORTRAIT, false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (intent.getBooleanExtra(KEY_FORCE_LANDSCAPE, false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        // The up arrow appears only when the user may leave without saving.
        actionBar?.setDisplayHomeAsUpEnabled(canCancel)

        // After a re-creation the fragments come back from the saved state and only need their listener
        var form = fragmentManager.findFragmentByTag(LogScreensSignUpCommonFragment.TAG) as LogScreensSignUpCommonFragment?
        if (form == null) {
            form = LogScreensSignUpCommonFragment.newInstance(this, isCreateUser, canCancel,
                    intent.getBooleanExtra(KEY_CAN_CHANGE_PICTURE_PROFILE, true))
            fragmentManager.beginTransaction()
                    .add(R.id.log_screens_sign_up_container, form, LogScreensSignUpCommonFragment.TAG)
                    .commit()
        }
        form.setListener(this)
        (fragmentManager.findFragmentByTag(LogScreensSignUpCGUFragment.TAG) as LogScreensSignUpCGUFragment?)?.setListener(this)
    }

    /**
     * Offers the cancel item on the form when the user may cancel; the terms page has its own menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No back-stack entry means the form is showing. The terms page is the only entry ever
        // pushed.
        if (canCancel && fragmentManager.backStackEntryCount == 0) {
            menuInflater.inflate(R.menu.log_screens_sign_up_common, menu)
        }
        return true
    }

    /**
     * Back leaves the terms page for the form, and leaves the form only when the user may cancel.
     */
    override fun onBackPressed() {
        // Without canCancel, back on the form does nothing, so the activity ends only through a
        // successful save.
        if (canCancel || fragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        }
    }

    override fun formDisplay() {
        setTitle(if (isCreateUser) R.string.log_screens_dialog_subscription_title else R.string.dialog_profil_title)
    }

    override fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun openCGUForUserCreation() {
        val cgu = LogScreensSignUpCGUFragment()
        cgu.setListener(this)
        // replace with addToBackStack: a back press or cancelCGU pops back to the form.
        fragmentManager.beginTransaction()
                .replace(R.id.log_screens_sign_up_container, cgu, LogScreensSignUpCGUFragment.TAG)
                .addToBackStack(LogScreensSignUpCGUFragment.TAG)
                .commit()
    }

    override fun cancelCGU() {
        // Undoes openCGUForUserCreation and shows the form again.
        fragmentManager.popBackStack()
    }

    override fun createAccount() {
        // SaveUserTask moves the network calls off the main thread. execute has to be called on
        // the main thread.
        SaveUserTask(true).execute()
    }

    override fun updateUser() {
        SaveUserTask(false).execute()
    }

    /**
     * Creates the account with the form values, then stores the session and the profile.
     * @return True if the server created the account
     */
    private fun createUser(): Boolean {
        val data = LogScreensSignUpData.getInstance()
        // Unknown physical values go to the server as empty strings, never as the INVALID markers.
        val response = CommonCore.createUser(this, data.email, data.password, data.firstname, data.lastname, data.pseudo,
                data.sex, birthDate(data), data.facebookId,
                if (data.weight == GapiGOAccountPhysio.WEIGHT_INVALID) "" else data.weight.toString(),
                if (data.height == GapiGOAccountPhysio.HEIGHT_INVALID) "" else data.height.toString(),
                if (data.idealWeight == GapiGOAccountPhysio.WEIGHT_INVALID) "" else data.idealWeight.toString(),
                if (data.levelActivity == GapiGOAccountPhysio.LEVEL_INVALID) "" else data.levelActivity.toString())
        // On error nothing is written to GapiGOAccount, so a failed sign-up leaves the stored
        // account as it was.
        if (response.error != null) {
            return false
        }
        val account = GapiGOAccount.getInstance(applicationContext)
        account.privateToken = response.data["privateToken"]
        account.publicToken = response.data["publicToken"]
        // A missing user_id throws here (!!), and toLong throws on a non-numeric one. By then both
        // tokens are already stored.
        account.identifiant = response.data["user_id"]!!.toLong()
        // The facebook id is copied only on creation; saveProfile leaves it alone, so an update
        // keeps the stored one.
        account.profile.facebookId = data.facebookId
        saveProfile(data)
        return true
    }

    /**
     * Sends the form values of the current account to the server, then stores the profile.
     * @return True if the server updated the profile
     */
    private fun updateProfile(): Boolean {
        val data = LogScreensSignUpData.getInstance()
        val account = GapiGOAccount.getInstance(applicationContext)
        // Only identity fields and the birth date are sent. Physical values are not; the picture
        // goes through saveProfile.
        if (!CommonCore.updateUser(this, account.publicToken, account.privateToken, data.email, data.lastname,
                        data.firstname, data.pseudo, data.sex, data.password, birthDate(data)).data) {
            return false
        }
        saveProfile(data)
        return true
    }

    /**
     * Copies the profile of the form into GapiGOAccount and uploads the picture.
     */
    private fun saveProfile(data: LogScreensSignUpData) {
        val account = GapiGOAccount.getInstance(applicationContext)
        val profile = account.profile
        profile.email = data.email
        // The local profile changes only after the server accepted the values, so it matches what
        // was sent.
        profile.password.value = data.password
        profile.gender = data.sex
        profile.firstName = data.firstname
        profile.lastName = data.lastname
        profile.username = data.pseudo
        // A null birth date keeps the stored one instead of clearing it.
        data.birthDate?.let { profile.dateOfBirth = it }
        data.picture?.let {
            val response = CommonCore.setUserPicture(this, it, account.publicToken, account.privateToken)
            // A failed upload keeps the old urlPicture. It does not fail the save, since the
            // account call already succeeded.
            if (response.error == null) {
                profile.urlPicture = response.data
            }
        }
    }

    /**
     * @return The birth date of the form as the server writes it, "" when unknown
     */
    private fun birthDate(data: LogScreensSignUpData): String {
        return data.birthDate?.let { DateUtils.convertDateToString(it, "yyyy-MM-dd") } ?: ""
    }

    /**
     * Creates the account or updates the profile off the UI thread, behind a progress dialog, then
     * ends with the result code, or tells why it failed.
     */
    private inner class SaveUserTask(private val create: Boolean) : AsyncTask<Void, Void, Int?>() {
        private val progress = LogScreensProgressDialogFragment()

        override fun onPreExecute() {
            // Dismissing the dialog would not stop the task, which would still finish the
            // activity, so it cannot be cancelled.
            progress.isCancelable = false
            try {
                // show throws IllegalStateException once the activity has saved its state. The
                // task then runs without a dialog.
                progress.show(fragmentManager, "LogScreensProgressDialogFragment")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        /**
         * @return null on success, else the id of the message to show
         */
        override fun doInBackground(vararg voids: Void): Int? {
            // Checked first, so an offline device gets its own message instead of the generic send
            // error.
            if (!NetworkUtils.hasActiveInternetConnection(this@LogScreenSignUpCommonActivity)) {
                return R.string.log_screens_error_no_internet
            }
            val saved = if (create) createUser() else updateProfile()
            // Every server failure maps to the same message. The response's error text is not
            // shown.
            return if (saved) null else R.string.dialog_error_sending_rest_command
        }

        override fun onPostExecute(error: Int?) {
            try {
                // dismiss throws if the state was saved meanwhile, e.g. when the task ends while
                // the activity is in the background.
                progress.dismiss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            if (error == null) {
                // The result code tells the caller which path ran.
                setResult(if (create) RESULT_IS_SUBSCRIBED else RESULT_IS_UPDATED)
                finish()
            } else {
                // On failure the activity stays open with the same form values, so the user can
                // try again.
                DialogUtils.showDialog(this@LogScreenSignUpCommonActivity,
                        getString(R.string.log_screens_dialog_subscription_title),
                        getString(error),
                        getString(R.string.log_screens_dialog_ok_button),
                        null,
                        null,
                        null)
            }
        }
    }

    companion object {
        private const val KEY_IS_CREATE_USER = "isCreateUser"
        private const val KEY_FORCE_PORTRAIT = "forcePortrait"
        private const val KEY_FORCE_LANDSCAPE = "forceLandscape"
        private const val KEY_CAN_CANCEL = "canCancel"
        private const val KEY_CAN_CHANGE_PICTURE_PROFILE = "canChangePictureProfile"

        /**
         * Request code of the form, for the caller's onActivityResult
         */
        @JvmStatic val requestCode = LogScreensSignUpCommonFragment.requestCode
        /**
         * Result codes: account created, cancelled (the system's own, so a back press is a cancel),
         * profile updated
         */
        @JvmStatic val RESULT_IS_SUBSCRIBED = Activity.RESULT_FIRST_USER
        @JvmStatic val RESULT_CANCELED = Activity.RESULT_CANCELED
        /**
         * RESULT_FIRST_USER is 1, so 1 and 2 stay clear of the system's RESULT_OK (-1) and
         * RESULT_CANCELED (0).
         */
        @JvmStatic val RESULT_IS_UPDATED = Activity.RESULT_FIRST_USER + 1

        /**
         * Opens the form for a result.
         * @param activity The calling activity, which receives the result
         * @param isCreateUser True to create an account, false to complete the current profile
         * @param forcePortrait Keeps the form in portrait
         * @param forceLandscape Keeps the form in landscape (when not in portrait)
         * @param canCancel Whether the user may leave the form without saving
         * @param canChangePictureProfile Whether the form shows the picture cell
         */
        @JvmStatic fun launchActivity(activity: Activity, isCreateUser: Boolean, forcePortrait: Boolean,
                                      forceLandscape: Boolean, canCancel: Boolean, canChangePictureProfile: Boolean) {
            val intent = Intent(activity, LogScreenSignUpCommonActivity::class.java)
            intent.putExtra(KEY_IS_CREATE_USER, isCreateUser)
            intent.putExtra(KEY_FORCE_PORTRAIT, forcePortrait)
            intent.putExtra(KEY_FORCE_LANDSCAPE, forceLandscape)
            intent.putExtra(KEY_CAN_CANCEL, canCancel)
            intent.putExtra(KEY_CAN_CHANGE_PICTURE_PROFILE, canChangePictureProfile)
            // Every option travels as an extra, so the options survive re-creation of the
            // activity.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
