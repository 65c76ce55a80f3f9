/*
 * Builds a dialog whose content is a vertical, centered LinearLayout sized to fill its parent,
 * with a title and one positive button that sends its click back to this fragment's onClick. Of
 * the three public nullable layout fields, only deletePictureLinearLayout is assigned, inside
 * onCreateDialog. Until the dialog has been created, all three stay null.
 */
package com.norsaria.gapigologsscreens.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.norsaria.gapigologscreens.R

class LogScreenPictureDialogFragment : DialogFragment(), DialogInterface.OnClickListener {

    var takePictureFromCameraLinearLayout : LinearLayout? = null
    var takePictureFromGaleryLinearLayout : LinearLayout? = null
    var deletePictureLinearLayout : LinearLayout? = null

    /**
     * The title lookup uses activity!!, so this must run while the fragment is attached to an
     * activity, or it throws.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        layout.gravity = Gravity.CENTER

        // Each call to onCreateDialog makes a new LinearLayout and replaces the one held from any
        // earlier call.
        deletePictureLinearLayout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        deletePictureLinearLayout?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        deletePictureLinearLayout?.gravity = Gravity.CENTER
        val fromCameraLinearLayoutTextView = TextView(activity)


        // Create Dialog

        return AlertDialog.Builder(activity)
                .setTitle(activity!!.getString(R.string.log_screens_dialog_title_height))
                .setView(layout)
                .setPositiveButton(activity?.getString(R.string.log_screens_dialog_positive_button), this)
                .create()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        throw NotImplementedError("An operation is not implemented: not implemented")
    }

}
