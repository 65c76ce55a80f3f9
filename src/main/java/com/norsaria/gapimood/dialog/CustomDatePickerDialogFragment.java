/*
 * A dialog with a date spinner and a 24-hour time picker, both inside a ScrollView. It writes the
 * chosen moment into an attached TextView in the form "dd MMM yyyy HH:mm". attachView must be
 * given the TextView before the dialog is built; it parses any existing text to seed the pickers
 * and remembers that first value. Each change on either picker rewrites the text at once. Validate
 * keeps the text; cancel, Back or touching outside restore the remembered value, or empty text if
 * there was none.
 */
package com.norsaria.gapimood.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CustomDatePickerDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener {

    public static final String TAG = "DatePickerDialogFragment";
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_DAY = "day";

    private MainActivity activity;
    private CustomDatePicker datePicker;
    private TimePicker timePicker;
    private int year;
    private int month;
    private int day;
    private int hours;
    private int minutes;

    /**
     * Every listener writes to this field without a null check, so attachView has to be called
     * before the dialog shows.
     */
    private TextView textView = null;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
    /**
     * Null when the attached text was empty; restoreFirstValue then clears the field instead of
     * restoring it.
     */
    private Calendar firstDate = null;

    /**
     * With empty text nothing is seeded, so the hour and minute stay at 0. If the text does not
     * parse, the stack trace is printed and the current time is used. The fields written here are
     * also set by setArguments, so whichever of the two runs last decides the day, month and year.
     */
    public void attachView(TextView textView) {
        this.textView = textView;

        if (this.textView.getText().toString().length() > 0) {
            Date date = new Date();
            try {
                date = dateFormat.parse(this.textView.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar temp = Calendar.getInstance();
            temp.setTimeInMillis(date.getTime());
            this.day = temp.get(Calendar.DAY_OF_MONTH);
            this.month = temp.get(Calendar.MONTH);
            this.year = temp.get(Calendar.YEAR);
            this. hours = temp.get(Calendar.HOUR_OF_DAY);
            this.minutes = temp.get(Calendar.MINUTE);
            this.firstDate = temp;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Uses DatePickerDialogFragment's key names, which hold the same strings as this class's
        // own keys. A missing key reads as 0.
        this.year = args.getInt(DatePickerDialogFragment.KEY_YEAR);
        this.month = args.getInt(DatePickerDialogFragment.KEY_MONTH);
        this.day = args.getInt(DatePickerDialogFragment.KEY_DAY);
    }

    @TargetApi(23)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ScrollView svMain = new ScrollView(activity);
        svMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setGravity(Gravity.CENTER);

        this.datePicker = new CustomDatePicker(activity);
        this.timePicker = new TimePicker(activity);
        // Hides the calendar view so that only the spinners show, one above the other with the
        // time picker.
        datePicker.setCalendarViewShown(false);
        timePicker.setIs24HourView(true);

        // Passing the listener to init means each later date change immediately rewrites the
        // attached text.
        datePicker.init(this.year, this.month, this.day, this.dateSetListener);
        // From API 23, setHour and setMinute replace setCurrentHour and setCurrentMinute, so both
        // paths are kept for older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(this.hours);
        } else {
            timePicker.setCurrentHour(this.hours);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setMinute(this.minutes);
        } else {
            timePicker.setCurrentMinute(this.minutes);
        }

        timePicker.setOnTimeChangedListener(this.timeListener);

        svMain.addView(ll);
        ll.addView(datePicker);
        ll.addView(timePicker);

        return new AlertDialog.Builder(activity)
                .setTitle("")
                .setView(svMain)
                .setPositiveButton(activity.getString(R.string.dialog_btn_validate), this)
                .setNegativeButton(activity.getString(R.string.dialog_btn_cancel), this)
                .create();
    }

    @TargetApi(23)
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        switch (i) {
            case Dialog.BUTTON_POSITIVE:

                // Starts from the current time, then sets the date and time fields. The seconds
                // are left as they are, but the format drops them.
                Calendar temp = Calendar.getInstance();
                temp.set(Calendar.DATE, datePicker.getDayOfMonth());
                temp.set(Calendar.MONTH, datePicker.getMonth());
                temp.set(Calendar.YEAR, datePicker.getYear());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    temp.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                } else {
                    temp.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    temp.set(Calendar.MINUTE, timePicker.getMinute());
                } else {
                    temp.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                }
                String dt = dateFormat.format(new Date(temp.getTimeInMillis()));
                this.textView.setText(dt);
                break;

            case Dialog.BUTTON_NEGATIVE:
                // The live listeners have already overwritten the text, so cancelling must put
                // back the value that was there when the dialog opened.
                restoreFirstValue();
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        restoreFirstValue();
    }

    private void restoreFirstValue() {
        if (this.firstDate == null) {
            this.textView.setText("");
        } else {
            this.textView.setText(dateFormat.format(new Date(this.firstDate.getTimeInMillis())));
        }
    }


    /**
     * Combines the newly chosen time with the date currently on the spinner.
     */
    private TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            Calendar temp = Calendar.getInstance();
            temp.set(datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth(), hourOfDay, minute);

            String dt = dateFormat.format(new Date(temp.getTimeInMillis()));
            textView.setText(dt);
        }
    };

    /**
     * Combines the newly chosen date with the time currently on the time picker.
     */
    private DatePicker.OnDateChangedListener dateSetListener = new DatePicker.OnDateChangedListener() {

        @TargetApi(23)
        @Override
        public void onDateChanged(DatePicker dp, int selectedYear, int selectedMonth, int selectedDay) {

            Calendar temp = Calendar.getInstance();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                temp.set(selectedYear, selectedMonth, selectedDay, timePicker.getHour(), timePicker.getMinute());
            } else {
                temp.set(selectedYear, selectedMonth, selectedDay, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }

            String dt = dateFormat.format(new Date(temp.getTimeInMillis()));
            textView.setText(dt);
        }
    };
}
