/*
 * Shows a height picker dialog built in code from three NumberPicker wheels: a whole-number wheel
 * for centimetres or feet, an inches wheel, and a unit wheel. Starting values come from
 * attachView, which parses the text of two TextViews, or from setArguments, which parses a height
 * string and unit from a Bundle. onCreateDialog builds the wheels and calls
 * initializeHeightPicker, which sets ranges and values for the current unit and runs again
 * whenever the unit wheel moves. On the positive button, onClick reports the unit and writes the
 * formatted height into the attached TextViews or, when none are attached, to the listener.
 */
package com.norsaria.gapigologsscreens.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import com.norsaria.gapigologscreens.R

/**
 * The fragment is also the positive-button listener of its own dialog, through onClick.
 */
class LogScreensHeightAndUnitDialogFragment : DialogFragment(), DialogInterface.OnClickListener {
    private var sup: NumberPicker? = null
    private var inf: NumberPicker? = null
    private var unitPicker: NumberPicker? = null

    /**
     * valueSup holds centimetres or whole feet and valueInf holds inches; both stay 0 until a
     * non-empty height is parsed.
     */
    private var valueInf = 0
    private var valueSup = 0
    private var unit: String? = ""

    private val infFormater = InfLevelFormatter()
    private val supFormater = SupLevelFormatter()

    private var textViewValue: TextView? = null
    private var textViewUnit: TextView? = null

    private var listener: LogScreensHeightDialogFragmentListener? = null

    private val units = arrayListOf("cm","ft")

    /**
     * These are the Bundle keys that setArguments reads.
     */
    val KEY_HEIGHT = "height_value"
    val KEY_UNIT = "height_unit"

    private val defaultMeterValue = 170
    private val defaultFeetValue = 3

    private val maxMeterValue = 279
    private val minMeterValue = 100

    private val maxFeetValue = 8
    private val minFeetValue = 3

    private val minInchValue = 0
    private val maxInchValue = 11
    private val defaultInchValue = 0

    /**
     * Call this before the dialog is created, since the parsed values reach the wheels only in
     * onCreateDialog. For the text 5'10" with unit ft, the apostrophe is at index 1 and the double
     * quote at 4, giving valueSup 5 and valueInf 10; for 172 in cm, valueSup becomes 172 and
     * valueInf is left as it was.
     */
    fun attachView(_textViewValue: TextView, _textViewUnit: TextView) {
        this.textViewValue = _textViewValue
        this.textViewUnit = _textViewUnit
        val mesure = textViewValue!!.text.toString()

        if (mesure.isNotEmpty()) {
            // Imperial heights are written as feet'inches"
            if (textViewUnit!!.text == "ft") {
                val quoteIndex = mesure.indexOf("'")
                val quoteIndexDeux = mesure.indexOf("\"")
                valueSup = mesure.subSequence(0,quoteIndex).toString().toInt()
                valueInf = mesure.subSequence(quoteIndex + 1,quoteIndexDeux).toString().toInt()
            } else {
                valueSup = mesure.subSequence(0, mesure.length).toString().toInt()
            }
        }

        unit = textViewUnit!!.text.toString()
    }

    override fun setArguments(args: Bundle) {
        super.setArguments(args)

        // A unit from the Bundle wins; the unit TextView is used only if the Bundle has none and
        // attachView already ran.
        unit = args.getString(KEY_UNIT)

        if (unit == null && textViewUnit != null) {
            unit = textViewUnit!!.text.toString()
        }

        val mesure = args.getString(KEY_HEIGHT)

        // An empty height string leaves valueSup and valueInf unchanged, so the wheels fall back
        // to their defaults.
        if (mesure!!.isNotEmpty()) {
            if (unit == "ft") {
                val quoteIndex = mesure.indexOf("'")
                val quoteIndexDeux = mesure.indexOf("\"")
                valueSup = mesure.substring(0,quoteIndex).toInt()
                valueInf = mesure.substring(quoteIndex + 1,quoteIndexDeux).toInt()
            } else {
                valueSup = mesure.subSequence(0,mesure.length).toString().toInt()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val linearLayout = LinearLayout(activity)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.layoutParams = LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        linearLayout.gravity = Gravity.CENTER

        sup = NumberPicker(activity)
        inf = NumberPicker(activity)

        // The formatters are attached before initializeHeightPicker, so the first values shown
        // already carry the unit marks.
        inf?.setFormatter(infFormater)
        sup?.setFormatter(supFormater)

        initializeHeightPicker()

        linearLayout.addView(sup)
        linearLayout.addView(inf)

        unitPicker = NumberPicker(activity)

        // Unit wheel indices 0 and 1 map to cm and ft, which are shown through displayedValues.
        unitPicker?.maxValue = units.size - 1
        unitPicker?.minValue = 0

        unitPicker?.displayedValues = units.toTypedArray()

        unitPicker?.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        unitPicker?.wrapSelectorWheel = false
        unitPicker?.setFormatter(LevelFormatter())

        linearLayout.addView(unitPicker)

        // If unit matches neither entry, the wheel keeps its starting index 0.
        for (i in 0 until  units.size) {
            if (units[i] == unit) {
                unitPicker?.value = i
            }
        }

        // Changing the unit re-ranges both wheels from valueSup and valueInf, not from the
        // scrolled values, so a value picked before switching is not carried over.
        unitPicker?.setOnValueChangedListener { picker, oldVal, newVal ->
            if (oldVal != newVal) {
                unit = units[newVal]

                initializeHeightPicker()
            }
        }

        return AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.log_screens_dialog_title_height))
                .setView(linearLayout)
                .setPositiveButton(activity.getString(R.string.log_screens_dialog_positive_button), this)
                .create()
    }

    /**
     * This reads unit, so it must run after unit is set. A stored value below the unit's minimum
     * falls back to the default: for example, a stored 5 on switching to cm is below 100, so the
     * wheel shows 170.
     */
    private fun initializeHeightPicker() {
        if (unit == "ft") {
            sup?.maxValue = maxFeetValue
            sup?.minValue = minFeetValue

            if (valueSup < minFeetValue) {
                sup?.value = defaultFeetValue
            } else {
                sup?.value = valueSup
            }
        } else {
            sup!!.maxValue = maxMeterValue
            sup?.minValue = minMeterValue

            if (valueSup < minMeterValue) {
                sup?.value = defaultMeterValue
            } else {
                sup?.value = valueSup
            }
        }

        sup?.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        sup?.wrapSelectorWheel = false

        if (unit == "ft") {
            inf?.maxValue = maxInchValue
            inf?.minValue = minInchValue
            inf?.value = defaultInchValue

            // Stored inches are restored only for a feet value from 3 to 7; otherwise the inches
            // wheel shows 0.
            if (minFeetValue <= valueSup && maxFeetValue > valueSup) {
                inf?.value = valueInf
            } else {
                inf?.value = 0
            }
        } else {
            // The inches wheel has a single blank entry in centimetres
            inf?.maxValue = 0
            inf?.minValue = 0
            inf?.value = 1
            inf?.value = 0
        }

        inf?.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        inf?.wrapSelectorWheel = false
    }

    /**
     * The ft output has the form 5'10" built from both wheels, while the cm output is only the
     * centimetre number, and the unit TextView is made visible only for cm.
     */
    override fun onClick(dialog: DialogInterface, whichButton: Int) {
        // The unit chosen on the wheel takes effect only now, with the positive button
        listener?.unitChanged(units[unitPicker!!.value])
        val height = sup?.value
        val height2 = inf?.value
        val mesure = height.toString()

        if (unit == "ft") {
            if (textViewValue != null && textViewUnit != null) {
                textViewValue?.text =  "$mesure'$height2\""
                textViewUnit?.visibility = View.GONE
            } else if (listener != null) {
                listener!!.onValidate("$mesure'$height2\"")
            }

        } else {
            if (textViewValue != null && textViewUnit != null) {
                textViewValue?.text = mesure
                textViewUnit?.visibility = View.VISIBLE
            } else if (listener != null) {
                listener!!.onValidate(mesure)
            }
        }
    }

    /**
     * Marks the feet wheel with an apostrophe; in cm it shows the plain number.
     */
    inner class SupLevelFormatter : NumberPicker.Formatter {
        override fun format(value: Int): String {
            return if (unit == "ft") "$value '" else "$value"
        }
    }

    /**
     * Any index past the unit list is drawn as a blank.
     */
    inner class LevelFormatter : NumberPicker.Formatter {
        override fun format(value: Int): String {
            return if (value < units.size) {
                units[value]
            } else " "
        }
    }

    /**
     * In cm the single inches entry is drawn blank.
     */
    inner class InfLevelFormatter : NumberPicker.Formatter {
        override fun format(value: Int): String {
            return if (unit == "ft" ) "$value \"" else " "
        }
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun addHeightDialogFragmentListener(listener: LogScreensHeightDialogFragmentListener) {
        this.listener = listener
    }

    /**
     * onValidate gets the formatted height only when no TextViews are attached, while unitChanged
     * is called on every positive click.
     */
    interface LogScreensHeightDialogFragmentListener {
        fun onValidate(height: String)
        fun unitChanged(heightUnit: String)
    }
}
