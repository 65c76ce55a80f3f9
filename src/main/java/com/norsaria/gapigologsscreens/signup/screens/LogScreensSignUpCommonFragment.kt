package com.norsaria.gapigologsscreens.signup.screens

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Fragment
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.norsaria.gapigoaccount.GapiGOAccount
import com.norsaria.gapigoaccount.physio.GapiGOAccountPhysio
import com.norsaria.gapigoaccount.profile.GapiGOAccountProfile
import com.norsaria.gapigoapplication.GapiGOApplication
import com.norsaria.gapigologscreens.R
import com.norsaria.gapigologsscreens.dialog.LogScreenWeightAndUnitDialogFragment
import com.norsaria.gapigologsscreens.dialog.LogScreensActivityLevelDialogFragment
import com.norsaria.gapigologsscreens.dialog.LogScreensDatePickerDialogFragment
import com.norsaria.gapigologsscreens.dialog.LogScreensHeightAndUnitDialogFragment
import com.norsaria.gapigologsscreens.dialog.LogScreensProgressDialogFragment
import com.norsaria.gapigologsscreens.parameters.LogScreensParametersSingleton
import com.norsaria.gapigologsscreens.parameters.SignUpCommonActivityParameterManager
import com.norsaria.gapigologsscreens.signup.data.LogScreensSignUpData
import com.norsaria.metabolismcalculating.MetabolismCalculating
import com.norsaria.restgapigo.commoncore.CommonCore
import com.norsaria.utils.DateUtils
import com.norsaria.utils.DialogUtils
import com.norsaria.utils.FileUtils
import com.norsaria.utils.ImageUtils
import com.norsaria.utils.NetworkUtils
import com.norsaria.utils.StringUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Calendar

/**
 * Fragment containing all views for sign up screen
 */
class LogScreensSignUpCommonFragment : Fragment() {

    internal val handler = Handler()
    private var logScreensListener: LogScreensListener? = null
    internal var isCreateUser = true
    private var canCancel = true
    private var canChangePictureProfile = true
    /**
     * Selected birthday
     */
    private var cBirthDate = Calendar.getInstance()
    /**
     * Selected weight unit
     */
    private var unitWeight = "kg"
    /**
     * Selected ideal weight unit
     */
    private var unitIdealWeight = "kg"
    /**
     * Selected height unit
     */
    private var unitHeight = "cm"
    /**
     * The selected sex
     */
    private var sex = ""
    /**
     * Request code for picture (camera and gallery)
     */
    private val pickImageId = 1253
    /**
     * Selected picture
     */
    private var picture: Bitmap? = null

    /*
    * UI components
    */
    internal var emailEditText: EditText? = null // Email editText
    private var generalPasswordLinearLayout: LinearLayout? = null // Show password cells layout
    private var passwordLinearLayout: LinearLayout? = null // Show password cell layout
    private var confirmPasswordLinearLayout: LinearLayout? = null // Show confirm password cell layout
    private var passwordEditText: EditText? = null // Password editText
    private var confirmPasswordEditText: EditText? = null // Confirm password editText
    private var birthdayTextView: TextView? = null // Birthday textView
    private var birthdayLinearLayout: LinearLayout? = null // Show birthday cells layout
    private var birthdayAndSexBlockLayout: LinearLayout? = null // Birthday and sex cells layout
    private var sizeTextView: TextView? = null // Height textView
    private var sizeLinearLayout: LinearLayout? = null // Show size cell layout
    private var weightTextView: TextView? = null // Weight (weight unit included) textView
    private var weightLinearLayout: LinearLayout? = null // Show weight cell layout
    private var idealWeightTextView: TextView? = null // Ideal weight textView
    private var idealWeightLinearLayout: LinearLayout? = null // Show ideal weight cell layout
    private var activityLevelTextView: TextView? = null // Activity level textView
    private var activityLevelLinearLayout: LinearLayout? = null // Show activity level cell layout
    private var maleImageView: ImageView? = null // Male image
    private var femaleImageView: ImageView? = null // Female image
    private var sexLinearLayout: LinearLayout? = null // Gender cell in the IHM
    private var biometricBlockLayout: LinearLayout? = null // big cell containing the biometric datas (same background)
    private var emailLinearLayout: LinearLayout? = null // Layout that show the email cell
    private var takePictureRelativeLayout: RelativeLayout? = null // Layout that show take picture cell
    private var confirmButton: Button? = null // Confirm user information button (create or modify information)
    private var checkingAccountExistLinearLayout: LinearLayout? = null // Layout that contains the webView showing the apps list
    private var takePictureImageView: ImageView? = null // Take picture image

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This calls onCreate, not onCreateView, with the saved state.
        super.onCreate(savedInstanceState)
        val v = inflater.inflate(R.layout.fragment_sign_up_common, null)

        // A missing arguments bundle falls back to the defaults. newInstance always sets all three
        // keys.
        isCreateUser = arguments?.getBoolean(isCreateUserKey, isCreateUserDefaultValue) ?: isCreateUserDefaultValue
        canCancel = arguments?.getBoolean(canCancelKey, canCancelDefaultValue) ?: canCancelDefaultValue
        canChangePictureProfile = arguments?.getBoolean(canChangePictureProfileKey, canChangePictureProfileDefaultValue) ?: canChangePictureProfileDefaultValue
        initAttributes(v)
        initView(v)

        setHasOptionsMenu(true)

        return v
    }

    /**
     * Tells the parent to cancel when user click on cancel menu or home
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Both the cancel menu item and the up/home button go through cancelPressed, so canCancel
        // applies to both.
        return if (item?.itemId == R.id.action_cancel || item?.itemId == android.R.id.home) {
            cancelPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        if (logScreensListener != null) {
            logScreensListener!!.formDisplay()
        }
    }

    /**
     * Tells the parent to cancel
     */
    private fun cancelPressed() {
        if (canCancel && logScreensListener != null) {
            logScreensListener!!.cancel()
        }
    }

    /**
     * Initialize UI components
     * @param view The fragment view
     */
    private fun initView(view: View?) {
        // loadAppList reads isCreateUser, so the arguments must be read before initView runs.
        loadAppList(view)
        initButton()
        initCells()
        initBlock()
    }

    /**
     * Bind UI components with attributes and initialize them
     * @param view The fragment view
     */
    private fun initAttributes(view: View?) {
        val args = arguments
        if (args != null) {
            // This re-reads isCreateUser using the literal true, which is the same as
            // isCreateUserDefaultValue.
            isCreateUser = args.getBoolean(isCreateUserKey, true)
        }

        // Edit text
        emailEditText = view?.findViewById(R.id.log_screens_sign_up_email_editText)
        passwordEditText = view?.findViewById(R.id.log_screens_sign_up_password)
        confirmPasswordEditText = view?.findViewById(R.id.log_screens_sign_up_confirm_password)

        // Text view
        birthdayTextView = view?.findViewById(R.id.log_screens_sign_up_birthdate)
        sizeTextView = view?.findViewById(R.id.log_screens_height)
        activityLevelTextView = view?.findViewById(R.id.log_screens_activity_level)
        weightTextView = view?.findViewById(R.id.log_screens_weight)
        idealWeightTextView = view?.findViewById(R.id.log_screens_ideal_weight)

        // Line layout
        emailLinearLayout = view?.findViewById(R.id.log_screens_sign_up_email_and_password_linearLayout)
        birthdayAndSexBlockLayout = view?.findViewById(R.id.birthday_and_sex_linearLayout)
        generalPasswordLinearLayout = view?.findViewById(R.id.log_screens_sign_up_password_linearLayout)
        passwordLinearLayout = view?.findViewById(R.id.password_linear_layout)
        confirmPasswordLinearLayout = view?.findViewById(R.id.confirm_password_linear_layout)
        takePictureRelativeLayout = view?.findViewById(R.id.take_picture_relative_layout)
        checkingAccountExistLinearLayout = view?.findViewById(R.id.log_screens_sign_up_checking_account_exist)
        birthdayLinearLayout = view?.findViewById(R.id.log_screens_sign_up_birthday_linearLayout)
        sizeLinearLayout = view?.findViewById(R.id.log_screens_sign_up_size_linearLayout)
        weightLinearLayout = view?.findViewById(R.id.log_screens_sign_up_weight_linearLayout)
        idealWeightLinearLayout = view?.findViewById(R.id.log_screens_sign_up_ideal_weight_linearLayout)
        activityLevelLinearLayout = view?.findViewById(R.id.log_screens_sign_up_activity_level_linearLayout)
        sexLinearLayout = view?.findViewById(R.id.log_screens_sign_up_sex_linearLayout)
        emailLinearLayout = view?.findViewById(R.id.log_screens_sign_up_email_and_password_linearLayout)
        biometricBlockLayout = view?.findViewById(R.id.biometric_linearLayout)

        // Image view
        maleImageView = view?.findViewById(R.id.male_image)
        femaleImageView = view?.findViewById(R.id.female_image)
        takePictureImageView = view?.findViewById(R.id.take_picture_imageView)

        // Confirm button
        confirmButton = view?.findViewById(R.id.log_screens_sign_up_confirm)

        // Click listeners
        confirmButton?.setOnClickListener(onClickListener)
        idealWeightLinearLayout?.setOnClickListener(onClickListener)
        activityLevelLinearLayout?.setOnClickListener(onClickListener)
        weightLinearLayout?.setOnClickListener(onClickListener)
        sizeLinearLayout?.setOnClickListener(onClickListener)
        birthdayLinearLayout?.setOnClickListener(onClickListener)
        maleImageView?.setOnClickListener(onClickListener)
        femaleImageView?.setOnClickListener(onClickListener)
        takePictureImageView?.setOnClickListener(onClickListener)
        sexLinearLayout?.setOnClickListener(onClickListener)
        takePictureImageView?.setOnLongClickListener(onLongClickListener)
        emailLinearLayout?.setOnClickListener(onClickListener)
        passwordLinearLayout?.setOnClickListener(onClickListener)
        confirmPasswordLinearLayout?.setOnClickListener(onClickListener)

        initFields()
    }

    /**
     * Init all components field
     */
    private fun initFields() {
        val localSex = LogScreensSignUpData.getInstance().sex
        val localEmail = LogScreensSignUpData.getInstance().email
        val localPassword = LogScreensSignUpData.getInstance().password
        val localBirthday = LogScreensSignUpData.getInstance().birthDate
        val localWeight = LogScreensSignUpData.getInstance().weight
        val localIdealWeight = LogScreensSignUpData.getInstance().idealWeight
        val localHeight = LogScreensSignUpData.getInstance().height
        // The stored level starts at 1 (see getActivityLevelSelected), while the string array
        // starts at 0. For example, stored level 3 shows activityLevel[2]. An invalid level falls
        // outside the array and leaves the text empty.
        val localLevelActivity = LogScreensSignUpData.getInstance().levelActivity - 1
        val localUnitWeight = LogScreensSignUpData.getInstance().weightUnit
        val localUnitHeight = LogScreensSignUpData.getInstance().heightUnit
        val localPicture = LogScreensSignUpData.getInstance().picture
        unitWeight = localUnitWeight
        // The ideal weight unit is not persisted separately. It starts as the weight unit and is
        // only changed later through its own dialog.
        unitIdealWeight = localUnitWeight // by default ideal weight weight unit is the same as weight unit
        unitHeight = localUnitHeight

        // Set text for email
        if (localEmail != "") {
            emailEditText?.setText(localEmail)
        }

        // Set text for password, but also for confirm password cause we don't want user to re-write its password
        if (localPassword != "") {
            passwordEditText?.setText(localPassword)
            confirmPasswordEditText?.setText(localPassword)
        }

        // Set text for sex
        if (localSex != "") {
            sex = localSex
            if (localSex == "F") { //Female
                maleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.male_off))
                femaleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.female))
            } else {
                maleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.male))
                femaleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.female_off))
            }
        } else {
            maleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.male_off))
            femaleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.female_off))
        }

        // Set text for birthday (at least when modify user information), by default birthday is set in now minus 18 years
        val now = Calendar.getInstance()
        if (localBirthday != null) {
            val tempBirthDate = Calendar.getInstance()
            tempBirthDate.time = localBirthday
            // A stored birth date equal to today counts as "not set". The text stays empty and the
            // 18-years-ago default below is used instead.
            if (tempBirthDate.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH) || tempBirthDate.get(Calendar.MONTH) != now.get(Calendar.MONTH) || tempBirthDate.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                cBirthDate.time = tempBirthDate.time
                birthdayTextView?.text = DateUtils.convertDateToString(LogScreensSignUpData.getInstance().birthDate, "dd MMM yyyy")
            }
        }
        val calendar = Calendar.getInstance()
        calendar.time = cBirthDate.time

        // Today minus 18 years is used when there is no birth date or it equals today. Both cases
        // leave cBirthDate as a preset for the date picker only.
        if (localBirthday == null || calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            val instance = Calendar.getInstance()
            instance.add(Calendar.YEAR, -18)
            cBirthDate = instance
        }

        // Set text for weight
        if (localWeight != GapiGOAccountPhysio.WEIGHT_INVALID) {
            if (localUnitWeight == "kg") {
                weightTextView?.text = localWeight.toString() + " " + localUnitWeight
            } else {
                // Weights are stored in kilograms, so a non-"kg" unit is converted for display
                // only.
                val convertWeight = MetabolismCalculating.kgToLbs(localWeight)
                weightTextView?.text = convertWeight.toString() + " " + localUnitWeight
            }
        }

        // Set text for ideal weight
        if (localIdealWeight != GapiGOAccountPhysio.WEIGHT_INVALID) {
            if (localUnitWeight == "kg") {
                idealWeightTextView?.text = localIdealWeight.toString() + " " + localUnitWeight
            } else {
                val convertIdealWeight = MetabolismCalculating.kgToLbs(localIdealWeight)
                idealWeightTextView?.text = convertIdealWeight.toString() + " " + localUnitWeight
            }
        }

        // Set text for height
        if (localHeight != GapiGOAccountPhysio.HEIGHT_INVALID) {
            if (localUnitHeight == "cm") {
                sizeTextView?.text = localHeight.toString() + " " + localUnitHeight
            } else {
                // The feet text returned here carries no "cm" suffix. clickOnSize and saveData
                // therefore only strip unitHeight when it is "cm".
                val feetSize = MetabolismCalculating.cmStringToFeetRoundedWithOneDecimal(localHeight.toString())
                sizeTextView?.text = feetSize
            }
        }

        // Set text for activity level
        val activityLevel = resources.getStringArray(R.array.log_screens_activity_level)
        // The range check keeps a LEVEL_INVALID or out-of-range stored level from indexing past
        // the array.
        if (localLevelActivity in 0 until activityLevel.size) {
            activityLevelTextView?.text = activityLevel[localLevelActivity]
        }

        // Set images
        if (localPicture != null) {
            picture = localPicture
            takePictureImageView?.setImageBitmap(picture)
        }
    }

    /**
     * Load apps list into the webView
     * @param view The fragment view
     */
    private fun loadAppList(view: View?) {
        // The app list is shown only when an email cell exists and an account is being created.
        if ((SignUpCommonActivityParameterManager.instance.mandatoryEmail || SignUpCommonActivityParameterManager.instance.optionalEmail) && isCreateUser) {
            checkingAccountExistLinearLayout?.visibility = View.VISIBLE
            val myWebView = view?.findViewById<View>(R.id.log_screens_sign_up_checking_account_exist_list_apps) as WebView?
            // The connection is checked off the main thread, the page is then loaded on the main thread
            val t = Thread(Runnable {
                if (NetworkUtils.hasActiveInternetConnection(activity)) {
                    handler.post { myWebView?.loadUrl(GapiGOApplication.getInstance(activity).getSetting("url_list_apps")) }
                }
            })
            t.start()
        } else {
            checkingAccountExistLinearLayout?.visibility = View.GONE
        }
    }

    /**
     * Initialization of the confirm button
     */
    private fun initButton() {
        if (isCreateUser) { // Update or create user
            confirmButton?.setText(R.string.log_screens_create_account)
        } else {
            confirmButton?.setText(R.string.log_screens_update_confirm_button)
        }
    }

    /**
     * Init cells
     */
    private fun initCells() {
        val instance = SignUpCommonActivityParameterManager.instance

        if (instance.mandatoryEmail || instance.optionalEmail) {
            emailEditText?.visibility = View.VISIBLE
        } else {
            emailEditText?.visibility = View.GONE
        }

        if (instance.mandatoryPassword || instance.optionalPassword) {
            generalPasswordLinearLayout?.visibility = View.VISIBLE
        } else {
            generalPasswordLinearLayout?.visibility = View.GONE
        }

        if (instance.mandatoryBirthday || instance.optionalBirthday) {
            birthdayLinearLayout?.visibility = View.VISIBLE
        } else {
            birthdayLinearLayout?.visibility = View.GONE
        }

        if (instance.mandatorySize || instance.optionalSize) {
            sizeLinearLayout?.visibility = View.VISIBLE
        } else {
            sizeLinearLayout?.visibility = View.GONE
        }

        if (instance.mandatoryWeight || instance.optionalWeight) {
            weightLinearLayout?.visibility = View.VISIBLE
        } else {
            weightLinearLayout?.visibility = View.GONE
        }

        if (instance.mandatoryIdealWeight || instance.optionalIdealWeight) {
            idealWeightLinearLayout?.visibility = View.VISIBLE
        } else {
            idealWeightLinearLayout?.visibility = View.GONE
        }

        if (instance.mandatoryActivityLevel || instance.optionalActivityLevel) {
            activityLevelLinearLayout?.visibility = View.VISIBLE
        } else {
            activityLevelLinearLayout?.visibility = View.GONE
        }

        if (instance.mandatorySex || instance.optionalSex) {
            sexLinearLayout?.visibility = View.VISIBLE
        } else {
            sexLinearLayout?.visibility = View.GONE
        }

        if (canChangePictureProfile) {
            takePictureRelativeLayout?.visibility = View.VISIBLE
        } else {
            takePictureRelativeLayout?.visibility = View.GONE
        }
    }

    /**
     * Init blocks
     */
    private fun initBlock() {
        val instance = SignUpCommonActivityParameterManager.instance

        if (instance.mandatoryEmail || instance.optionalEmail || instance.mandatoryPassword ||
                instance.optionalPassword) {
            emailLinearLayout?.visibility = View.VISIBLE
        } else {
            emailLinearLayout?.visibility = View.GONE
        }

        // The biometric block is hidden only when size, weight, ideal weight and activity level
        // are all disabled.
        if (instance.mandatorySize || instance.optionalSize || instance.mandatoryWeight || instance.optionalWeight ||
                instance.mandatoryIdealWeight|| instance.optionalIdealWeight || instance.mandatoryActivityLevel || instance.optionalActivityLevel) {
            biometricBlockLayout?.visibility = View.VISIBLE
        } else {
            biometricBlockLayout?.visibility = View.GONE
        }

        if (instance.mandatoryBirthday || instance.optionalBirthday || instance.mandatorySex || instance.optionalSex) {
            birthdayAndSexBlockLayout?.visibility = View.VISIBLE
        } else {
            birthdayAndSexBlockLayout?.visibility = View.GONE
        }
    }

    /**
     * Check if all cells are correctly filled
     * @return True if all cells are valid else False
     */
    private fun checkIfAllCellsAreCorrectlyFilled(): Boolean {
        // Old errors are cleared first so that only the current failures stay marked.
        removeAllErrorOnFields()

        // Every check runs before the results are combined, instead of being short-circuited. That
        // way each invalid field shows its error at the same time.
        val emailChecking = checkEmail()
        val birthdayChecking = checkBirthday()
        val idealWeightChecking = checkIdealWeight()
        val passwordChecking = checkPassword()
        val weightChecking = checkWeight()
        val sizeChecking = checkSize()
        val levelActivityChecking = checkActivityLevel()
        // The sex dialog is shown only when the birthday check passed. This stops two dialogs from
        // stacking, since a failing mandatory birthday already shows its own.
        val sexChecking = checkSex(birthdayChecking)

        return emailChecking && birthdayChecking && idealWeightChecking && passwordChecking && weightChecking && sizeChecking && levelActivityChecking && sexChecking
    }

    /*
    * Overrides all onclick and onlong click listeners
    */
    private val onLongClickListener: View.OnLongClickListener = object : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            when (view) {
                takePictureImageView -> longClickOnTakePictureImageView()
                else -> {}
            }
            // Returning false lets a normal click still be handled after the long click.
            return false
        }
    }

    val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when {
                view === confirmButton -> clickOnConfirmButton()
                view === idealWeightLinearLayout -> clickOnIdealWeight()
                view === weightLinearLayout -> clickOnWeight()
                view === sizeLinearLayout -> clickOnSize()
                view === birthdayLinearLayout -> clickOnBirthDay()
                view === maleImageView -> clickOnMaleView()
                view === femaleImageView -> clickOnFemaleImageView()
                view === activityLevelLinearLayout -> clickOnActivityLevel()
                view === takePictureImageView -> clickOnTakePictureImageView()
                view === emailLinearLayout -> openKeyboard(emailEditText?.requestFocus(), emailEditText)
                view === passwordLinearLayout -> openKeyboard(passwordEditText?.requestFocus(), passwordEditText)
                view === confirmPasswordLinearLayout -> openKeyboard(confirmPasswordEditText?.requestFocus(), confirmPasswordEditText)
                view === sexLinearLayout -> clickOnSexForInvertion()
            }
        }
    }

    /*
    * Click Actions
    */
    /**
     * Invert sex when user click on it
     */
    private fun clickOnSexForInvertion() {
        // Any sex other than "F", including empty, switches to female.
        if (sex == "F") {
            clickOnMaleView()
        } else {
            clickOnFemaleImageView()
        }
    }

    /**
     * Launches the delete take picture dialog
     * This method is called when the user long clicks on the take picture cell
     */
    private fun longClickOnTakePictureImageView() {
        closeKeyboard()
        // The delete dialog is offered only when a picture exists. Deleting clears picture, so
        // nothing is saved.
        if (picture != null) {
            DialogUtils.showDialog(activity,
                    getString(R.string.log_screens_dialog_delete_picture_title),
                    getString(R.string.log_screens_dialog_delete_picture_message),
                    getString(android.R.string.ok),
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        takePictureImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.take_picture))
                        picture = null
                    },
                    getString(android.R.string.cancel),
                    null)
        }
    }

    /**
     * Allows the user to take a picture or choose one in the gallery
     */
    private fun clickOnTakePictureImageView() {
        closeKeyboard()

        val takePictureFromGalleryIntent: Intent
        // ACTION_OPEN_DOCUMENT exists only from KitKat on. Older versions fall back to
        // ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            takePictureFromGalleryIntent = Intent()
            takePictureFromGalleryIntent.type = "image/*"
            takePictureFromGalleryIntent.action = Intent.ACTION_GET_CONTENT
        } else {
            takePictureFromGalleryIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            takePictureFromGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE)
            takePictureFromGalleryIntent.type = "image/*"
        }

        val takePictureFromCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // This directory and file name must stay the same as the ones onActivityResult reads when
        // the camera writes to EXTRA_OUTPUT.
        val pictureDir = File(activity!!.externalCacheDir!!.absolutePath + File.separator + "picture")
        pictureDir.mkdir()
        val outputFile = File(pictureDir.absolutePath + File.separator + "temp.jpg")

        try {
            // If output exists, erases it
            if (outputFile.exists()) {
                outputFile.delete()
            }
            // Creation of the output file
            outputFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile))

        val chooseIntent: Intent
        if (picture == null) {
            chooseIntent = Intent.createChooser(takePictureFromGalleryIntent, getString(R.string.log_screens_take_picture))
        } else {
            chooseIntent = Intent.createChooser(takePictureFromGalleryIntent, getString(R.string.log_screens_replace_picture))
        }
        // The camera intent is added as an extra choice, so one chooser offers both camera and
        // gallery under a single request code.
        chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePictureFromCameraIntent))

        startActivityForResult(chooseIntent, pickImageId)
    }

    /**
     * Selects the user's level of activity
     */
    private fun clickOnActivityLevel() {
        closeKeyboard()
        val logScreensDialogFragment = LogScreensActivityLevelDialogFragment()
        logScreensDialogFragment.attachView(activityLevelTextView)

        logScreensDialogFragment.show(activity?.fragmentManager, "activityLevelDialog")
    }

    /**
     * Selects the user's sex
     */
    private fun clickOnFemaleImageView() {
        closeKeyboard()
        maleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.male_off))
        femaleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.female))
        sex = "F"
    }

    /**
     * Selects the user's sex
     */
    private fun clickOnMaleView() {
        closeKeyboard()
        maleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.male))
        femaleImageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.female_off))
        sex = "M"
    }

    /**
     * Selects the user's birth date
     */
    private fun clickOnBirthDay() {
        closeKeyboard()
        val logScreensDatePickerDialogFragment = LogScreensDatePickerDialogFragment()
        val logScreensBirthdayBundle = Bundle()
        // The month here starts at 0, as Calendar.MONTH does, and the date picker callback uses
        // the same range.
        logScreensBirthdayBundle.putInt("year", cBirthDate.get(Calendar.YEAR))
        logScreensBirthdayBundle.putInt("month", cBirthDate.get(Calendar.MONTH))
        logScreensBirthdayBundle.putInt("day", cBirthDate.get(Calendar.DAY_OF_MONTH))
        logScreensBirthdayBundle.putInt("limit_inf", 2)
        logScreensDatePickerDialogFragment.arguments = logScreensBirthdayBundle

        logScreensDatePickerDialogFragment.show(activity?.fragmentManager, "Birth")
        logScreensDatePickerDialogFragment.setCallBack(
                DatePickerDialog.OnDateSetListener { datePicker, i, i1, i2 ->
                    birthdayTextView?.error = null
                    // cBirthDate is changed in place, so the value saved later is the one picked
                    // here.
                    cBirthDate.set(i, i1, i2)
                    val birthdayString = DateUtils.convertDateToString(cBirthDate.time, "dd MMM yyyy")
                    birthdayTextView?.text = birthdayString
                })
    }

    /**
     * Selects the user's size
     */
    private fun clickOnSize() {
        closeKeyboard()
        val logScreensHeightDialogFragment = LogScreensHeightAndUnitDialogFragment()
        val bundle = Bundle()
        val measure = sizeTextView?.text.toString()
        var size = ""
        if (measure.isNotEmpty()) {
            // The unit is removed only for cm. Feet text is passed on as shown.
            size = measure.replace(unitHeight.toRegex(), "").trim { it <= ' ' }
        }
        bundle.putString("height_value", size)
        bundle.putString("height_unit", unitHeight)
        logScreensHeightDialogFragment.arguments = bundle

        logScreensHeightDialogFragment.addHeightDialogFragmentListener(object : LogScreensHeightAndUnitDialogFragment.LogScreensHeightDialogFragmentListener {
            override fun onValidate(height: String) {
                sizeTextView?.error = null
                var unit = ""
                // Only cm gets a suffix. A feet value is expected to carry its own notation in
                // height.
                if (unitHeight == "cm") {
                    unit = "cm"
                }
                sizeTextView?.text = "$height $unit"
            }

            override fun unitChanged(heightUnit: String) {
                //Change the unit
                unitHeight = heightUnit
            }
        })

        logScreensHeightDialogFragment.show(activity?.fragmentManager, "heightDialog")
    }

    /**
     * Selects the user's weight
     */
    private fun clickOnWeight() {
        closeKeyboard()
        val logScreensWeightDialogFragment = LogScreenWeightAndUnitDialogFragment()
        // Send the weight and the unit in differents fields to be able to modify it
        val bundle = Bundle()
        // Get the weight from UI
        val measure = weightTextView?.text.toString()
        // WEIGHT_INVALID is passed when the cell is empty, so the dialog opens with no value.
        var weight = GapiGOAccountPhysio.WEIGHT_INVALID
        if (measure.isNotEmpty()) {
            // The unit is removed before parsing. A text not in "value unit" form makes parseFloat
            // throw.
            val newMeasure = measure.replace(unitWeight.toRegex(), "").trim { it <= ' ' }
            weight = java.lang.Float.parseFloat(newMeasure)
        }
        bundle.putFloat(LogScreenWeightAndUnitDialogFragment.KEY_WEIGHT, weight)
        bundle.putString(LogScreenWeightAndUnitDialogFragment.KEY_UNIT, unitWeight)
        logScreensWeightDialogFragment.arguments = bundle

        logScreensWeightDialogFragment.show(activity?.fragmentManager, "weightDialog")

        // The listener is added after show, but before the dialog can reply.
        logScreensWeightDialogFragment.addWeightDialogFragmentListener(object : LogScreenWeightAndUnitDialogFragment.LogScreensWeightDialogFragmentListener {
            override fun onValidate(weight: Float) {
                // The current unitWeight is read when the value is confirmed, so a unit changed in
                // the dialog is the one shown.
                val unit = unitWeight
                weightTextView?.text = "$weight $unit"
                weightTextView?.error = null
            }

            override fun weightUnitChanged(newWeightUnit: String) {
                unitWeight = newWeightUnit
            }
        })
    }

    /**
     * Selects the user's ideal weight
     */
    private fun clickOnIdealWeight() {
        closeKeyboard()
        val logScreensWeightDialogFragment = LogScreenWeightAndUnitDialogFragment()
        val bundle = Bundle()
        val measure = idealWeightTextView?.text.toString()
        var idealWeight = GapiGOAccountPhysio.WEIGHT_INVALID
        if (measure.isNotEmpty()) {
            val newMeasure = measure.replace(unitIdealWeight.toRegex(), "").trim { it <= ' ' }
            idealWeight = java.lang.Float.parseFloat(newMeasure)
        }

        bundle.putFloat(LogScreenWeightAndUnitDialogFragment.KEY_WEIGHT, idealWeight)
        bundle.putString(LogScreenWeightAndUnitDialogFragment.KEY_UNIT, unitIdealWeight)

        logScreensWeightDialogFragment.arguments = bundle
        logScreensWeightDialogFragment.show(activity?.fragmentManager, "idealWeightDialog")
        logScreensWeightDialogFragment.addWeightDialogFragmentListener(object : LogScreenWeightAndUnitDialogFragment.LogScreensWeightDialogFragmentListener {
            override fun onValidate(weight: Float) {
                val unit = unitIdealWeight
                idealWeightTextView?.text = "$weight $unit"
            }

            override fun weightUnitChanged(newWeightUnit: String) {
                unitIdealWeight = newWeightUnit
            }
        })
    }

    /**
     * Launches the update or creation of the profile
     */
    private fun clickOnConfirmButton() {
        closeKeyboard()
        if (checkIfAllCellsAreCorrectlyFilled()) {
            if (isCreateUser) {
                checkIfUserAlreadyExists()
            } else {
                val myEmail = emailEditText?.text?.toString()
                val user = GapiGOAccount.getInstance(activity).profile
                // When the email is unchanged on update, the server lookup is skipped, because the
                // current account would match itself.
                if (myEmail != user.email) { // Check email already exist for update information if email field has been changed
                    checkIfUserAlreadyExists()
                } else {
                    updateUser()
                }
            }
        }
    }

    /**
     * Launchs task that check if user already exists
     */
    private fun checkIfUserAlreadyExists() {
        val task = CheckUserExistTask(activity!!)
        task.execute()
    }

    /**
     * This function launches the creation of the user: opening the CGU if necessary and launching the notification to the parent
     */
    internal fun openCGU() {
        saveData()
        if (logScreensListener != null) {
            logScreensListener!!.openCGUForUserCreation()
        }
    }

    /**
     * This function launches the update of the user: saving the data and launching the notification to the parent
     */
    internal fun updateUser() {
        saveData()
        if (logScreensListener != null) {
            logScreensListener!!.updateUser()
        }
    }

    /**
     * Hides the keyboard and removes all errors on fields when the user click on confirm button
     * It removes the error one by one because it's not a listener.
     */
    private fun removeAllErrorOnFields() {
        try {
            // A missing current focus throws NullPointerException, which is caught so that
            // clearing the errors always runs.
            val inputManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager?.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        emailEditText?.error = null
        passwordEditText?.error = null
        confirmPasswordEditText?.error = null
        birthdayTextView?.error = null
        sizeTextView?.error = null
        weightTextView?.error = null
        idealWeightTextView?.error = null
        activityLevelTextView?.error = null
    }

    /*
    * Cells checking
    * CheckEmail, CheckBirthday, CheckPassword, CheckWeight, CheckIdealWeight,
    * CheckSize, CheckActivityLevel, CheckSex.
    */
    /**
     * Check if email format is Ok
     * @return True if email is in the cell and have the correct format else False
     */
    private fun checkEmail(): Boolean {
        if (!(SignUpCommonActivityParameterManager.instance.mandatoryEmail || SignUpCommonActivityParameterManager.instance.optionalEmail)) {
            return true
        }
        // An optional email left empty is valid. A non-empty optional email must still be
        // well-formed.
        if (!SignUpCommonActivityParameterManager.instance.mandatoryEmail && (emailEditText?.text != null && emailEditText?.text?.toString()?.equals("")!!)) {
            return true
        }
        val validEmail = StringUtils.isValidEmail(emailEditText?.text)
        if (!validEmail) {
            emailEditText?.error = getString(R.string.log_screens_error_invalid_email)
        }
        return validEmail
    }

    /**
     * Check password format (compare with the confirm password cell)
     * @return True if password is in the good format and is equals to the confirm password cell
     */
    private fun checkPassword(): Boolean {
        // If no password cell in the IHM, there is no need to check password
        if (!(SignUpCommonActivityParameterManager.instance.mandatoryPassword || SignUpCommonActivityParameterManager.instance.optionalPassword)) {
            return true
        }
        val password = passwordEditText?.text?.toString()?: ""
        val confirmPassword = confirmPasswordEditText?.text?.toString() ?: ""
        // If no password cell is mandatory and user don't take any password, it is valid
        if (!SignUpCommonActivityParameterManager.instance.mandatoryPassword && password.isEmpty()) {
            return true
        }
        // Check that the password field is not empty
        if (password.isEmpty()){
            passwordEditText?.error = getString(R.string.log_screens_error_field_empty)
            return false
        }
        // Check if the password contains enough characters
        if (password.length < 5) {
            passwordEditText?.error = getString(R.string.log_screens_error_password_size)
            return false
        }
        // Check that the password field is equals to the confirm password field
        if (password != confirmPassword) {
            confirmPasswordEditText?.error = getString(R.string.log_screens_error_no_equals_passwords)
            return false
        }
        return true
    }

    /**
     * Check user size
     * @return True if the cell is filled
     */
    private fun checkSize(): Boolean {
        // If no size cell in the IHM, it is valid
        if (!(SignUpCommonActivityParameterManager.instance.mandatorySize || SignUpCommonActivityParameterManager.instance.optionalSize)) {
            return true
        }
        // If size cell is mandatory, the cell must be filled
        if (SignUpCommonActivityParameterManager.instance.mandatorySize) {
            val sizeText = sizeTextView?.text?.toString() ?: ""
            if (sizeText.isEmpty()) {
                sizeTextView?.error = getString(R.string.log_screens_error_field_empty)
                return false
            }
        }
        return true
    }

    /**
     * Check user weight
     * @return True if the cell is filled
     */
    private fun checkWeight(): Boolean {
        // If no weight cell in the IHM, it is valid
        if (!(SignUpCommonActivityParameterManager.instance.mandatoryWeight || SignUpCommonActivityParameterManager.instance.optionalWeight)) {
            return true
        }
        // If weight cell is mandatory, the cell must be filled
        if (SignUpCommonActivityParameterManager.instance.mandatoryWeight) {
            val weightText = weightTextView?.text?.toString() ?: ""
            if (weightText.isEmpty()) {
                weightTextView?.error = getString(R.string.log_screens_error_field_empty)
                return false
            }
        }
        return true
    }

    /**
     * Check user ideal weight
     * @return True if the cell is filled
     */
    private fun checkIdealWeight(): Boolean {
        // If no ideal weight cell in the IHM, it is valid
        if (!(SignUpCommonActivityParameterManager.instance.mandatoryIdealWeight || SignUpCommonActivityParameterManager.instance.optionalIdealWeight)) {
            return true
        }
        // If ideal weight cell is mandatory, the cell must be filled
        if (SignUpCommonActivityParameterManager.instance.mandatoryIdealWeight) {
            val idealWeightText = idealWeightTextView?.text?.toString() ?: ""
            if (idealWeightText.isEmpty()) {
                idealWeightTextView?.error = getString(R.string.log_screens_error_field_empty)
                return false
            }
        }
        return true
    }

    /**
     * Check user sex
     * @param bShowErrorDialog show error dialog
     * @return True if the cell is filled
     */
    private fun checkSex(bShowErrorDialog: Boolean): Boolean {
        // If no sex cell in the IHM, it is valid
        if (!(SignUpCommonActivityParameterManager.instance.mandatorySex || SignUpCommonActivityParameterManager.instance.optionalSex)) {
            return true
        }
        // If sex icons are mandatory, the icon must be selected
        if (SignUpCommonActivityParameterManager.instance.mandatorySex) {
            // Male or female must be selected, if not: error
            if (sex.isEmpty()) {
                if(bShowErrorDialog) {
                    DialogUtils.showDialog(activity,
                            getString(R.string.log_screens_dialog_subscription_title),
                            getString(R.string.log_screens_error_sex_cell_not_filled),
                            getString(R.string.log_screens_dialog_ok_button),
                            null,
                            null,
                            null)
                }
                return false
            }
        }
        return true
    }

    /**
     * Check activity level of the user
     * @return True if the activity level has been set
     */
    private fun checkActivityLevel(): Boolean {
        // If no activity level cell in the IHM, it is valid
        if (!(SignUpCommonActivityParameterManager.instance.mandatoryActivityLevel || SignUpCommonActivityParameterManager.instance.optionalActivityLevel)) {
            return true
        }
        // If activity level cell is mandatory, the cell must be filled
        if (SignUpCommonActivityParameterManager.instance.mandatoryActivityLevel) {
            val activityText = activityLevelTextView?.text?.toString() ?: ""
            if (activityText.isEmpty()) {
                activityLevelTextView?.error = getString(R.string.log_screens_error_field_empty)
                return false
            }
        }
        return true
    }

    /**
     * Check the birthday field
     * @return True if the birthday is correctly set
     */
    private fun checkBirthday(): Boolean {
        // If no birthday cells in the IHM, it is valid
        if (!(SignUpCommonActivityParameterManager.instance.mandatoryBirthday || SignUpCommonActivityParameterManager.instance.optionalBirthday)) {
            return true
        }
        val date = Calendar.getInstance()
        val birthdate = birthdayTextView?.text
        // Birthday cell must be filled
        if (birthdate != null && birthdate.isNotEmpty()) {
            // The text is parsed with the same "dd MMM yyyy" pattern used to write it.
            val calendar = DateUtils.convertStringToDate(birthdate.toString(), "dd MMM yyyy")
            date.time = calendar
            // If birthday cell is mandatory, user must have at least the minimum age
            if (SignUpCommonActivityParameterManager.instance.mandatoryBirthday) {
                val age = DateUtils.calculateAge(date)
                val instance = LogScreensParametersSingleton.getInstance()
                if (age < instance.ageMinimum) {
                    birthdayTextView?.error = getString(R.string.log_screens_error_invalid_birthdate)
                    DialogUtils.showDialog(activity,
                            getString(R.string.log_screens_dialog_subscription_title),
                            getString(R.string.log_screens_error_invalid_birthdate),
                            getString(R.string.log_screens_dialog_ok_button),
                            null,
                            null,
                            null)
                    return false
                }
            }
            return true
        } else {
            // An optional birthday left empty is valid; a mandatory one fails.
            if (!SignUpCommonActivityParameterManager.instance.mandatoryBirthday) {
                return true
            }
            birthdayTextView?.error = getString(R.string.log_screens_error_invalid_birthdate)
            return false
        }
    }

    /*
    * Singleton save
    */
    private fun saveData() {
        // Removes the old IU unit of measurement
        val weightString = weightTextView?.text.toString().replace(unitWeight.toRegex(), "").trim { it <= ' ' }
        // Removes the old IU unit of measurement
        val idealWeightString = idealWeightTextView?.text.toString().replace(unitIdealWeight.toRegex(), "").trim { it <= ' ' }
        val activityLevelString = activityLevelTextView?.text.toString()
        var activityLevelSelected = GapiGOAccountPhysio.LEVEL_INVALID
        if (activityLevelString.isNotEmpty()) {
            activityLevelSelected = getActivityLevelSelected(activityLevelString)
        }
        var heightString = sizeTextView?.text.toString().replace(unitHeight.toRegex(), "").trim { it <= ' ' }
        var weight = GapiGOAccountPhysio.WEIGHT_INVALID
        var idealWeight = GapiGOAccountPhysio.WEIGHT_INVALID
        var height = GapiGOAccountPhysio.HEIGHT_INVALID

        if (weightString.isNotEmpty()) {
            weight = java.lang.Float.parseFloat(weightString)
            // Weights are always stored in kilograms. A value shown in "lb" is converted back with
            // lbsToKg, and any other unit is stored as typed.
            if (unitWeight == "lb") {
                weight = MetabolismCalculating.lbsToKg(weight)
            }
        }

        if (idealWeightString.isNotEmpty()) {
            idealWeight = java.lang.Float.parseFloat(idealWeightString)
            // The ideal weight keeps its own unit because its dialog can change unitIdealWeight
            // apart from unitWeight. It is converted to kilograms the same way as the weight.
            if (unitIdealWeight == "lb") {
                idealWeight = MetabolismCalculating.lbsToKg(idealWeight)
            }
        }

        if (heightString.isNotEmpty()) {
            if (unitHeight != "cm") {
                // Converts feet and inches to cm
                heightString = MetabolismCalculating.feetStringToCm(heightString)
            }
            // Heights in feet are first turned into a centimetre string by feetStringToCm, so
            // parseInt always reads centimetres. A height in cm that holds a decimal point would
            // make parseInt throw.
            height = Integer.parseInt(heightString)
        }

        LogScreensSignUpData.getInstance().sex = sex
        LogScreensSignUpData.getInstance().email = emailEditText?.text.toString()
        LogScreensSignUpData.getInstance().password = passwordEditText?.text.toString()
        // The stored birth date comes from cBirthDate, not from the text view. An optional field
        // left empty stores none; any other empty field still gives the default of today minus 18
        // years.
        LogScreensSignUpData.getInstance().birthDate = if (SignUpCommonActivityParameterManager.instance.optionalBirthday &&
                birthdayTextView?.text.isNullOrEmpty()) null else cBirthDate.time
        LogScreensSignUpData.getInstance().weight = weight
        LogScreensSignUpData.getInstance().height = height
        LogScreensSignUpData.getInstance().weightUnit = unitWeight
        LogScreensSignUpData.getInstance().heightUnit = unitHeight
        LogScreensSignUpData.getInstance().idealWeight = idealWeight
        LogScreensSignUpData.getInstance().levelActivity = activityLevelSelected
        LogScreensSignUpData.getInstance().picture = picture
    }

    /**
     * Get the activity level from the word
     * @param selectedString Selected activity level as a string
     * @return Activity level as int starting at 1
     */
    private fun getActivityLevelSelected(selectedString: String): Int {
        val arrayLevelActivity = resources.getStringArray(R.array.log_screens_activity_level)
        for (i in arrayLevelActivity.indices) {
            if (arrayLevelActivity[i] == selectedString) {
                // The result starts at 1, matching the minus 1 in initFields. A string not in the
                // array gives LEVEL_INVALID.
                return i + 1
            }
        }
        return GapiGOAccountPhysio.LEVEL_INVALID
    }

    /*
    * Pictures methods
    */
    /**
     * Treats the recovered pictures
     * @param requestCode The request code originating the intent/fragment
     * @param resultCode The result code
     * @param data Intent with the picture as a bitmap, uri or in the destination file
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no error, we launch the process
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickImageId && data != null && (data.data != null || data.extras?.containsKey("data") == true)) {
                val extras = data.extras
                // A camera app that ignores EXTRA_OUTPUT may return a small thumbnail in the
                // "data" extra. That thumbnail is used directly.
                if (extras != null && extras.keySet().contains("data")) {
                    picture = extras.get("data") as Bitmap
                    // The preview is cropped to 360 px, while the uncropped bitmap is kept in
                    // picture and saved.
                    val bitmap = ImageUtils.getCroppedBitmap(picture, 360)
                    takePictureImageView?.setImageBitmap(bitmap)
                }
                // The gallery and document pickers return a content Uri. The stream is copied to a
                // real file so its orientation metadata can be read from a path.
                val uri = data.data
                if (uri != null) {
                    picture = ImageUtils.getBitmapFromUri(activity, uri)
                    // Decoding process
                    var input: InputStream?
                    val externalFile: File
                    val path: String?
                    try {
                        externalFile = FileUtils.createImageExternalFilesDir(activity)
                        input = activity?.contentResolver?.openInputStream(data.data!!)

                        val file = File(externalFile.path)
                        val output: FileOutputStream
                        output = FileOutputStream(file)
                        val buffer = ByteArray(1024)

                        // Copying stops when read returns 0 or -1. Any exception drops the whole
                        // picture update, and the bitmap read from the Uri stays unrotated.
                        var read = input!!.read(buffer)

                        while (read > 0) {
                            output.write(buffer, 0, read)

                            read = input.read(buffer)
                        }

                        output.close()
                        input.close()
                        if (!externalFile.exists()) {
                            return
                        }
                        path = externalFile.path
                    } catch (e: Exception) {
                        return
                    }

                    if (path != null) {
                        val orientationFile = ImageUtils.getOrientationFile(path)
                        picture = ImageUtils.restoreOrientationImage(picture, orientationFile)
                    }
                    // The copied file is only needed to read the orientation, so it is deleted
                    // once the picture is rotated.
                    externalFile.delete()

                    val bitmap = ImageUtils.getCroppedBitmap(picture, 360)
                    takePictureImageView?.setImageBitmap(bitmap)
                }
            } else {
                // If we decode in a destination file (take picture)
                val pictureDir = File(activity!!.externalCacheDir!!.absolutePath + File.separator + "picture")
                val outputFile = File(pictureDir.absolutePath + File.separator + "temp.jpg")

                val decodedPicture = ImageUtils.getBitmapFromUri(activity, Uri.fromFile(outputFile))

                if (decodedPicture != null) {
                    picture = decodedPicture
                    val orientationFile = ImageUtils.getOrientationFile(outputFile.absolutePath)
                    picture = ImageUtils.restoreOrientationImage(picture, orientationFile)
                    val bitmap = ImageUtils.getCroppedBitmap(picture, 360)
                    takePictureImageView?.setImageBitmap(bitmap)
                }
            }
        }
    }

    // Asynchronous asks the server to check if the user already exists in the database
    internal inner class CheckUserExistTask(val activity: Activity) : AsyncTask<Void, Void, Void>() {
        private var progress: LogScreensProgressDialogFragment? = null
        val fragment get() = this@LogScreensSignUpCommonFragment

        override fun onPreExecute() {
            progress = LogScreensProgressDialogFragment()
            try {
                progress?.show(activity.fragmentManager, "LogScreensProgressDialogFragment")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        override fun doInBackground(vararg voids: Void): Void? {
            if (NetworkUtils.hasActiveInternetConnection(activity)) {
                val getServiceResponse = CommonCore.isEmailUserExist(activity, emailEditText?.text.toString())
                // The email is treated as taken only when the call succeeded and reported a match.
                // A server error goes on to create or update as if the email were free.
                if (getServiceResponse.error == null && getServiceResponse.data) {
                    // The email is already used by another account
                    handler.post {
                        emailEditText?.error = getString(R.string.log_screens_error_email_already_exists)
                    }
                } else {
                    handler.post {
                        // isCreateUser is true here for creation. It is false when an update
                        // changed the email, so the same task serves both paths.
                        if (isCreateUser) {
                            openCGU()
                        } else {
                            updateUser()
                        }
                    }
                }
            } else {
                // The no-connection dialog must be shown on the UI thread, because this runs on
                // the background thread.
                activity.runOnUiThread {
                    DialogUtils.showDialog(activity,
                            getString(R.string.log_screens_dialog_subscription_title),
                            getString(R.string.log_screens_error_no_internet_connection),
                            getString(R.string.log_screens_dialog_ok_button),
                            null,
                            null,
                            null)
                }
            }

            return null
        }

        override fun onPostExecute(unused: Void?) {
            try {
                progress?.dismiss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Opens the keyboard according to the editText view
     * @param todo Whether we want to open the keyboard or not
     * @param v View on which the keyboard should be opened
     */
    private fun openKeyboard(todo: Boolean?, v: View?) {
        if (v != null && todo == true) {
            val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Main activity listener to be able to return to pre activity. You can do action going to activity back, or close
     * activity.
     * @param logScreensListener Listener
     */
    fun setListener(logScreensListener: LogScreensListener) {
        this.logScreensListener = logScreensListener
    }

    /**
     * Closes the keyboard
     */
    private fun closeKeyboard() {
        // view may be null, and hideSoftInputFromWindow then gets a null token.
        val inputManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * This is left empty so the fragment adds no menu items, although setHasOptionsMenu lets it
     * receive item clicks.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {}

    /**
     * Interface with the main activity
     */
    interface LogScreensListener {
        /**
         * Update user information
         */
        fun updateUser()

        /**
         * Display the CGU for user creation
         */
        fun openCGUForUserCreation()

        /**
         * The user has given up creating or editing his profile
         */
        fun cancel()

        /**
         * Form has been displayed
         */
        fun formDisplay()
    }

    companion object {
        @JvmStatic val TAG = "LogScreensSignUpCommonFragment"
        /**
         * Gather the collected information and put it in a fragment
         * @param activity Activity used to read the current account
         * @param isCreateUser IsCreateUser
         * @param canCancel CanCancel
         * @param canChangePictureProfile Whether the profile picture can be changed
         * @return Fragment configured
         */
        @JvmStatic fun newInstance(activity: Activity, isCreateUser: Boolean, canCancel: Boolean,
                                   canChangePictureProfile: Boolean): LogScreensSignUpCommonFragment {
            val fragment = LogScreensSignUpCommonFragment()
            val bundle = Bundle()

            bundle.putBoolean(isCreateUserKey, isCreateUser)
            bundle.putBoolean(canCancelKey, canCancel)
            bundle.putBoolean(canChangePictureProfileKey, canChangePictureProfile)

            // only when modifying our information
            if (!isCreateUser) {
                // On update the shared sign-up data is reset and then filled from the current
                // account, so initFields shows the saved profile.
                LogScreensSignUpData.getInstance().resetAllParameters()
                // Preload with user informations
                val gapiGOAccount = GapiGOAccount.getInstance(activity)
                val user = gapiGOAccount.profile
                val picture = ImageUtils.getPicture(activity, user.urlPicture)
                if (picture != null) {
                    LogScreensSignUpData.getInstance().picture = picture
                }
                val unit = GapiGOAccount.getInstance(activity).units
                LogScreensSignUpData.getInstance().heightUnit = unit.heightUnit
                LogScreensSignUpData.getInstance().weightUnit = unit.weightUnit
                // Only non-empty password, gender and a valid birth date are copied, so empty
                // account fields keep the reset defaults.
                if (GapiGOAccount.getInstance(activity).profile.password.value != "") {
                    LogScreensSignUpData.getInstance().password = GapiGOAccount.getInstance(activity).profile.password.value
                }
                if (GapiGOAccount.getInstance(activity).profile.gender != "") {
                    LogScreensSignUpData.getInstance().sex = GapiGOAccount.getInstance(activity).profile.gender
                }
                if (GapiGOAccount.getInstance(activity).profile.dateOfBirth != GapiGOAccountProfile.BIRTHDATE_INVALID) {
                    LogScreensSignUpData.getInstance().birthDate = GapiGOAccount.getInstance(activity).profile.dateOfBirth
                }
                LogScreensSignUpData.getInstance().firstname = GapiGOAccount.getInstance(activity).profile.firstName
                LogScreensSignUpData.getInstance().lastname = GapiGOAccount.getInstance(activity).profile.lastName
                LogScreensSignUpData.getInstance().pseudo = GapiGOAccount.getInstance(activity).profile.username
                LogScreensSignUpData.getInstance().email = GapiGOAccount.getInstance(activity).profile.email
            }
            fragment.arguments = bundle
            return fragment
        }

        private val isCreateUserKey = "isCreateUserKey"
        private val canCancelKey = "canCancelKey"
        private val canChangePictureProfileKey = "canChangePictureProfileKey"
        private val canCancelDefaultValue = true
        private val isCreateUserDefaultValue = true
        private val canChangePictureProfileDefaultValue = true
        /**
         * This requestCode is exposed for callers and is separate from pickImageId, which is used
         * inside the fragment.
         */
        @JvmStatic val requestCode = 1245
    }
}
