/*
 * Wraps the platform DatePickerDialog, starting it on the year, month and day given in the
 * arguments and bounding the selectable range by the KEY_LIMIT option, measured from today. The
 * caller supplies the result listener through setCallBack before the dialog is shown.
 */
package com.norsaria.gapimood.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.norsaria.gapimood.MainActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerDialogFragment extends DialogFragment {

    public static final String TAG = "DatePickerDialogFragment";
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_DAY = "day";
    public static final String KEY_LIMIT = "limit_inf";
    public static final int LIMIT_SUP_AND_INF = 0;
    public static final int LIMIT_INF = 1;
    public static final int LIMIT_SUP = 2;

    private MainActivity activity;
    private int limitInf;
    private int year;
    private int month;
    private int day;
    /**
     * This is not kept in the arguments, so only an instance that was given it through setCallBack
     * reports a selection.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener;

    public void setCallBack(DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.year = args.getInt(KEY_YEAR);
        this.month = args.getInt(KEY_MONTH);
        this.day = args.getInt(KEY_DAY);
        // An absent key reads as 0, which equals LIMIT_SUP_AND_INF.
        this.limitInf = args.getInt(KEY_LIMIT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(activity, onDateSetListener, year, month, day);
        // Today is the default upper bound. The LIMIT_INF and final branches replace it.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Calendar c = GregorianCalendar.getInstance();
        c.setTime(new Date());

        // LIMIT_SUP allows from 120 years ago up to today, and LIMIT_INF allows from today up to
        // 120 years ahead. Any other value moves 120 years back for the minimum and then 240
        // forward, which gives 120 years ahead for the maximum.
        if(this.limitInf == LIMIT_SUP) {
            c.add(GregorianCalendar.YEAR, -120);
            Date minDate = c.getTime();
            dialog.getDatePicker().setMinDate(minDate.getTime());
        } else if(this.limitInf == LIMIT_INF) {
            Date minDate = c.getTime();
            dialog.getDatePicker().setMinDate(minDate.getTime());
            c.add(GregorianCalendar.YEAR, 120);
            Date maxDate = c.getTime();
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        } else {
            c.add(GregorianCalendar.YEAR, -120);
            Date minDate = c.getTime();
            dialog.getDatePicker().setMinDate(minDate.getTime());
            c.add(GregorianCalendar.YEAR, 240);
            Date maxDate = c.getTime();
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }

        return dialog;
    }
}
