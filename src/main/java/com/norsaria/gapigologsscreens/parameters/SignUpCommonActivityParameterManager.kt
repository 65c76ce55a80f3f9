/*
 * Holds one shared set of boolean flags, one per sign-up field, split into a mandatory group and
 * an optional group, all starting false. Callers reach the single instance held by the companion
 * object, set the flags they need and clear them with resetParameter. Because the instance lives
 * for the whole process, flags set for one sign-up screen stay set until the next reset.
 */
package com.norsaria.gapigologsscreens.parameters

class SignUpCommonActivityParameterManager {

    // Mandatory fields
    var mandatoryEmail = false
    var mandatoryFirstName = false
    var mandatoryLastName = false
    var mandatoryWeight = false
    var mandatorySize = false
    var mandatoryBirthday = false
    var mandatoryPassword = false
    var mandatorySex = false
    var mandatoryActivityLevel = false
    var mandatoryIdealWeight = false

    // Optional fields
    var optionalEmail = false
    var optionalFirstName = false
    var optionalLastName = false
    var optionalWeight = false
    var optionalSize = false
    var optionalBirthday = false
    var optionalPassword = false
    var optionalSex = false
    var optionalActivityLevel = false
    var optionalIdealWeight = false

    /**
     * Puts every flag in both groups back to false, the same state as a newly built object. The
     * two groups are set independently, so nothing here stops a field from being flagged both
     * mandatory and optional.
     */
    fun resetParameter() {
        // Reset mandatory fields
        mandatoryEmail = false
        mandatoryFirstName = false
        mandatoryLastName = false
        mandatoryWeight = false
        mandatorySize = false
        mandatoryBirthday = false
        mandatoryPassword = false
        mandatorySex = false
        mandatoryActivityLevel = false
        mandatoryIdealWeight = false

        // Reset optional fields
        optionalEmail = false
        optionalFirstName = false
        optionalLastName = false
        optionalWeight = false
        optionalSize = false
        optionalBirthday = false
        optionalPassword = false
        optionalSex = false
        optionalActivityLevel = false
        optionalIdealWeight = false
    }

    companion object {
        @JvmStatic
        val instance: SignUpCommonActivityParameterManager = SignUpCommonActivityParameterManager()
    }
}
