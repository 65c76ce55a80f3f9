/*
 * Lets the user pick a weight with three NumberPicker wheels: a whole part from 30 to 399, one
 * decimal digit from 0 to 9, and a unit, kg or lb. The starting value comes from attachView, which
 * parses the text of a TextView, or from setArguments, which reads a Bundle. Both split the value
 * at the dot into valueSup and valueInf, and onCreateDialog builds the wheels from those fields.
 * On the positive button, onClick reads the wheels and reports the unit to the registered
 * listener. It also writes the "whole.decimal" text back into the attached TextView and passes the
 * same value to the listener as a Float.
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

class LogScreenWeightAndUnitDialogFragment : DialogFragment(), DialogInterface.OnClickListener {

    /**
     * setArguments reads KEY_WEIGHT as a float and KEY_UNIT as a string.
     */
    companion object {
        @JvmStatic
        val KEY_WEIGHT = "weight_value"
        @JvmStatic
        val KEY_UNIT = "weight_unit"
    }

    /**
     * minValue is also a threshold: any valueSup below it is replaced by a unit default when the
     * dialog is built.
     */
    private val minValue = 30
    private val maxValue = 399
    private val defaultKgValue = 50
    private val defaultLbValue = 66
    /**
     * These hold the parts before and after the dot. They stay 0 until attachView or setArguments
     * parses a value with a dot after its first character.
     */
    private var valueSup = 0
    private var valueInf = 0
    private var unit: String? = ""
    private val units = arrayListOf("kg", "lb")
    private var textViewValue: TextView? = null
    private var textViewUnit: TextView? = null

    private var sup: NumberPicker? = null
    private var inf: NumberPicker? = null
    private var unitPicker: NumberPicker? = null

    private var listener: LogScreensWeightDialogFragmentListener? = null

    /**
     * Example: "72.5" has its dot at index 2, giving valueSup 72 and valueInf 5. If the parts are
     * not digits, Integer.valueOf throws NumberFormatException.
     */
    fun attachView(_textViewValue: TextView, _textViewValueUnit: TextView) {
        this.textViewValue = _textViewValue
        this.textViewUnit = _textViewValueUnit

        val temp = textViewValue!!.text.toString()
        val dotPosition = temp.indexOf(".")
        if (dotPosition > 0) {
            val firstPart = temp.substring(0, dotPosition)
            val secondPart = temp.substring(dotPosition + 1)
            valueSup = Integer.valueOf(firstPart)
            valueInf = Integer.valueOf(secondPart)
        }

        unit = textViewUnit!!.text.toString()
    }

    /**
     * A missing KEY_WEIGHT reads as 0.0f, so "0.0" yields valueSup 0, which onCreateDialog later
     * swaps for a default.
     */
    override fun setArguments(args: Bundle) {
        super.setArguments(args)

        val temp = java.lang.Float.toString(args.getFloat(KEY_WEIGHT))
        val dotPosition = temp.indexOf(".")

        if (dotPosition > 0) {
            val firstPart = temp.substring(0, dotPosition)
            val secondPart = temp.substring(dotPosition + 1)
            valueSup = Integer.valueOf(firstPart)
            valueInf = Integer.valueOf(secondPart)
        }

        unit = args.getString(KEY_UNIT)

        // The TextView fallback only applies if attachView ran before the arguments were set.
        if (unit == null) {
            if (textViewUnit != null) {
                unit = textViewUnit!!.text.toString()
            }
        }

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        layout.gravity = Gravity.CENTER

        // Intanger
        sup = NumberPicker(activity)
        sup!!.maxValue = maxValue
        sup!!.minValue = minValue
        // Example: no value parsed and unit "lb" gives 66.0. Any other unit, null included, gives
        // 50.0.
        if (valueSup < minValue) {
            if (unit == "lb") {
                valueSup = defaultLbValue
            } else {
                valueSup = defaultKgValue
            }
            valueInf = 0
        }
        sup!!.value = valueSup
        // This keeps the wheel's text field from taking focus, so values change only by scrolling.
        sup!!.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        sup!!.wrapSelectorWheel = false


        // Decimal
        inf = NumberPicker(activity)
        inf!!.maxValue = 9
        inf!!.minValue = 0
        inf!!.value = valueInf
        inf!!.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        inf!!.wrapSelectorWheel = false
        // The decimal digit is shown as ".5", not "5".
        inf!!.setFormatter(WeightFormatter())

        // Unit
        unitPicker = NumberPicker(activity)
        // With two units the wheel runs from index 0 to 1, labelled by displayedValues.
        unitPicker!!.maxValue = units.size - 1
        unitPicker!!.minValue = 0
        unitPicker!!.displayedValues = units.toTypedArray()

        unitPicker!!.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        unitPicker!!.wrapSelectorWheel = false
        unitPicker!!.setFormatter(LevelFormatter())

        // If unit matches neither entry, the wheel stays at its minimum, index 0 ("kg"), while the
        // unit field keeps its own value.
        for (i in units.indices) {
            if (units.get(i) == unit) {
                unitPicker!!.value = i;
            }

        }

        // The listener is told about a unit change only with the positive button. The weight
        // wheels are not converted.
        unitPicker!!.setOnValueChangedListener { picker, oldVal, newVal ->
            if (oldVal != newVal) {
                // Only the unit field changes here; onClick reads the picker itself, not this
                // field.
                unit = units.get(newVal)
            }
        }

        layout.addView(sup)
        layout.addView(inf)
        layout.addView(unitPicker)

        // Create Dialog

        return AlertDialog.Builder(activity)
            .setTitle(activity!!.getString(R.string.log_screens_dialog_title_weight))
            .setView(layout)
            .setPositiveButton(activity!!.getString(R.string.log_screens_dialog_positive_button), this)
            .create()
    }

    /**
     * The locals read the wheels and shadow the fields, so the fields keep their initial values.
     * Example: wheels 72, 5 and "lb" report "lb" first, then "72.5" and 72.5f.
     */
    override fun onClick(dialog: DialogInterface, whichButton: Int) {
        listener?.weightUnitChanged(units[unitPicker!!.value])
        val valueSup = this.sup!!.value
        val valueInf = this.inf!!.value
        val text = Integer.toString(valueSup)
        val text2 = Integer.toString(valueInf)

        if (textViewValue != null) {
            textViewValue!!.text = "$text.$text2"
        }

        if (textViewValue != null) {
            textViewUnit!!.visibility = View.VISIBLE
        }
        if (listener != null) {
            val value = "$text.$text2".toFloat()
            listener!!.onValidate(value)
        }
    }

    inner class WeightFormatter : NumberPicker.Formatter {

        override fun format(value: Int): String {
            return ".$value"
        }
    }

    inner class LevelFormatter : NumberPicker.Formatter {

        override fun format(value: Int): String {
            // Any index past the end of units is shown as a blank.
            return if (value < units.size) {
                units[value]
            } else {
                " "
            }
        }
    }

    /**
     * onClick calls weightUnitChanged before onValidate on each positive-button press.
     */
    interface LogScreensWeightDialogFragmentListener {

        fun onValidate(weight: Float)
        fun weightUnitChanged(newWeightUnit: String)
    }


    /**
     * Only one listener is held, and a new call replaces the previous one. With none set, onClick
     * only updates the TextViews.
     */
    fun addWeightDialogFragmentListener(listener: LogScreensWeightDialogFragmentListener) {
        this.listener = listener
    }

}
