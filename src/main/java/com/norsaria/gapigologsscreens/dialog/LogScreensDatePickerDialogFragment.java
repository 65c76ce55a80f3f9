/*
 * Builds a date picker dialog whose start date and allowed range come from an arguments bundle.
 * The overridden setArguments reads year, month, day and limit mode at once, so missing keys
 * become 0. setCallBack must be called before the dialog is created for a chosen date to be
 * reported.
 */
package com.norsaria.gapigologsscreens.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LogScreensDatePickerDialogFragment extends DialogFragment {
	public final static int LIMIT_SUP_AND_INF = 0;
	public final static int LIMIT_INF = 1;
	public final static int LIMIT_SUP = 2;

	public final static String KEY_YEAR = "year";
	public final static String KEY_MONTH = "month";
	public final static String KEY_DAY = "day";
	public final static String KEY_LIMIT = "limit_inf";

	private Activity activity;
	private DatePickerDialog.OnDateSetListener ondateSet;
	private int year, month, day;
	private int limitInf;

	public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
		ondateSet = ondate;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

		year = args.getInt(KEY_YEAR);
		month = args.getInt(KEY_MONTH);
		day = args.getInt(KEY_DAY);
		limitInf = args.getInt(KEY_LIMIT);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the date given in the arguments as the default date in the picker
		DatePickerDialog result = new DatePickerDialog(activity, ondateSet, year, month, day);

		// Today is the first upper bound; only the LIMIT_SUP branch keeps it, the other two
		// replace it.
		result.getDatePicker().setMaxDate(new Date().getTime());

		result.setCanceledOnTouchOutside(true);
		result.setCancelable(true);

		Calendar c = GregorianCalendar.getInstance();
		c.setTime(new Date());

		// limiting the choice of the date (inf and sup or inf only or sup only)
		if (limitInf == LIMIT_SUP) {
			// LIMIT_SUP allows dates from 120 years ago up to today.
			c.add(Calendar.YEAR, -120);
			Date d = c.getTime();
			result.getDatePicker().setMinDate(d.getTime());
		} else if (limitInf == LIMIT_INF) {
			// LIMIT_INF allows dates from today up to 120 years ahead.
			Date d = c.getTime();
			result.getDatePicker().setMinDate(d.getTime());

			c.add(Calendar.YEAR, 120);
			d = c.getTime();
			result.getDatePicker().setMaxDate(d.getTime());
		} else {
			// Any other mode, LIMIT_SUP_AND_INF included, spans 120 years either side: the
			// calendar moves back 120 years, then forward 240, ending 120 years past today.
			c.add(Calendar.YEAR, -120);
			Date d = c.getTime();
			result.getDatePicker().setMinDate(d.getTime());

			c.add(Calendar.YEAR, 240);
			d = c.getTime();
			result.getDatePicker().setMaxDate(d.getTime());
		}

		return result;
	}

}
