package com.norsaria.gapigologsscreens.signup.data

import android.graphics.Bitmap

import com.norsaria.gapigoaccount.physio.GapiGOAccountPhysio

import java.util.Date

/**
 * Holds one process-wide sign-up form, shared through getInstance: the values a screen pre-fills
 * before the form opens, then the values the form saves for the account creation or update.
 * Strings are never null ("" when unknown).
 */
class LogScreensSignUpData {

    /**
     * These defaults must match resetAllParameters, which sets every field back to the same value.
     */
    var facebookId = ""
    var email = ""
    var password = ""
    var firstname = ""
    var lastname = ""
    var pseudo = ""
    /** "M", "F" or "" */
    var sex = ""
    /** null when unknown */
    var birthDate: Date? = null
    /** Weight in kg, WEIGHT_INVALID when unknown */
    var weight = GapiGOAccountPhysio.WEIGHT_INVALID
    /** Ideal weight in kg, WEIGHT_INVALID when unknown */
    var idealWeight = GapiGOAccountPhysio.WEIGHT_INVALID
    /** Height in cm, HEIGHT_INVALID when unknown */
    var height = GapiGOAccountPhysio.HEIGHT_INVALID
    /** 1 to 5, LEVEL_INVALID when unknown */
    var levelActivity = GapiGOAccountPhysio.LEVEL_INVALID
    /** "kg" or "lb" */
    var weightUnit = "kg"
    /** "cm" or "ft" */
    var heightUnit = "cm"
    /**
     * The picture is held by the process-wide instance until it is reset or replaced.
     */
    var picture: Bitmap? = null

    /**
     * Empties the form: every value back to unknown, units back to cm and kg.
     */
    fun resetAllParameters() {
        facebookId = ""
        email = ""
        password = ""
        firstname = ""
        lastname = ""
        pseudo = ""
        sex = ""
        birthDate = null
        weight = GapiGOAccountPhysio.WEIGHT_INVALID
        idealWeight = GapiGOAccountPhysio.WEIGHT_INVALID
        height = GapiGOAccountPhysio.HEIGHT_INVALID
        levelActivity = GapiGOAccountPhysio.LEVEL_INVALID
        weightUnit = "kg"
        heightUnit = "cm"
        picture = null
    }

    companion object {
        /**
         * Created once and shared by every caller: values one screen sets are seen by the next
         * until resetAllParameters.
         */
        private val instance = LogScreensSignUpData()

        @JvmStatic
        fun getInstance(): LogScreensSignUpData = instance
    }
}
