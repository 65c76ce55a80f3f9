/*
 * Lets the user choose how the mood history is displayed: a named period, or a custom range
 * between a start and an end date. onResume loads the stored period and dates from the
 * GapiGOAccount singleton through init. Clicks open a period dialog or date pickers, whose
 * callbacks update the startDate/endDate calendars and their labels. The update menu action checks
 * the custom range, then validate writes the choice back to the account and pops the back stack.
 * Every handler uses the activity set in onAttach, so the fragment must be attached before any of
 * them runs.
 */
package com.norsaria.gapimood.history.settings;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.gapimood.history.GapiGOAccountGapiMOODHistory;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.dialog.DatePickerDialogFragment;
import com.norsaria.gapimood.dialog.PeriodDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class HistorySettingsFragment extends Fragment{
	public static final String TAG = "HistorySettingsFragment";

    /**
     * Host activity cast in onAttach; used for resources, the fragment manager, the account
     * singleton and navigation/drawer state.
     */
    private MainActivity activity;

    private LinearLayout historySettingsDisplay;

    private TextView historySettingsDisplayValue;

    /**
     * Container for the start/end date rows; shown only while the custom period is selected.
     */
    private LinearLayout historySettingsLimitDates;

    private LinearLayout historySettingsStartDate;

    private TextView historySettingsStartDateValue;

    private LinearLayout historySettingsEndDate;

    private TextView historySettingsEndDateValue;

    /**
     * Working copy of the custom start date, written by onDateBegin and init and read by validate;
     * its label stays empty until a date is picked or loaded.
     */
    private Calendar startDate;

    private Calendar endDate;

    /*
     * Metodo onCreateView
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The three clickable rows share one listener, which tells them apart by reference.
        View fragmentView = inflater.inflate(R.layout.fragment_history_settings, container, false);

        historySettingsDisplay = (LinearLayout) fragmentView.findViewById(R.id.history_settings_display);

        historySettingsLimitDates = (LinearLayout) fragmentView.findViewById(R.id.history_settings_limit_dates);

        historySettingsStartDate = (LinearLayout) fragmentView.findViewById(R.id.history_settings_start_date);

        historySettingsEndDate = (LinearLayout) fragmentView.findViewById(R.id.history_settings_end_date);

        historySettingsDisplayValue = (TextView) fragmentView.findViewById(R.id.history_settings_display_value);

        historySettingsStartDateValue = (TextView) fragmentView.findViewById(R.id.history_settings_start_date_value);

        historySettingsEndDateValue = (TextView) fragmentView.findViewById(R.id.history_settings_end_date_value);

        startDate = Calendar.getInstance();

        endDate = Calendar.getInstance();

        historySettingsDisplay.setOnClickListener(onClickListener);

        historySettingsStartDate.setOnClickListener(onClickListener);

        historySettingsEndDate.setOnClickListener(onClickListener);

        // Needed so the framework calls onCreateOptionsMenu and routes the update action to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Retorno da view criada
        return fragmentView;

    }

    /*
     * Metodo onCreateOptionsMenu
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.history_settings, menu);
    }

    /*
     * Menu
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_history_settings_update:

                // The custom period is recognised by its text being the last entry of
                // R.array.periods; only then are the dates checked.
                String[] periods = activity.getResources().getStringArray(R.array.periods);

                if (historySettingsDisplayValue.getText().equals(periods[periods.length - 1])) {

                    // Se a data nao foi preenchida
                    if (historySettingsStartDateValue.getText().length() == 0 || historySettingsEndDateValue.getText().length() == 0) {

                        SimpleDialogFragment dialog = new SimpleDialogFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("title", activity.getResources().getString(R.string.dialog_history_settings_title));
                        bundle.putString("message", activity.getResources().getString(R.string.dialog_history_settings_date_empty));
                        dialog.setArguments(bundle);

                        dialog.show(activity.getFragmentManager(), "dialog");
                    } else {

                        // Se a data inicial nao estiver antes da data final
                        if (startDate.getTimeInMillis() >= endDate.getTimeInMillis()) {

                            SimpleDialogFragment dialog = new SimpleDialogFragment();

                            Bundle bundle = new Bundle();
                            bundle.putString("title", activity.getResources().getString(R.string.dialog_history_settings_title));
                            bundle.putString("message", activity.getResources().getString(R.string.dialog_history_settings_error_date));
                            dialog.setArguments(bundle);

                            dialog.show(activity.getFragmentManager(), "dialog");
                        } else {
                            validate();
                        }

                    }

                } else {
                    validate();
                }

                // The update action is consumed even when an error dialog is shown, so the
                // fragment stays open for correction.
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /*
     * Click Listener
     */

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == historySettingsDisplay) {
                PeriodDialogFragment dialog = new PeriodDialogFragment();
                // The dialog gets the period label and, through selectPeriodListener, reports the
                // chosen text so the date rows can be shown or hidden.
                dialog.attachView(historySettingsDisplayValue);
                dialog.addSelectTypeChartListener(selectPeriodListener);
                dialog.show(activity.getFragmentManager(), "PeriodDialogFragment");
            } else if (view == historySettingsStartDate) {
                DatePickerDialogFragment dialog = new DatePickerDialogFragment();
                Bundle bundle = new Bundle();
                // The picker opens on the current startDate; month is Calendar's zero-based month,
                // passed on unchanged.
                bundle.putInt("year", startDate.get(Calendar.YEAR));
                bundle.putInt("month", startDate.get(Calendar.MONTH));
                bundle.putInt("day", startDate.get(Calendar.DAY_OF_MONTH));
                bundle.putInt("limit_inf", 0);
                dialog.setArguments(bundle);
                dialog.setCallBack(onDateBegin);
                dialog.show(activity.getFragmentManager(), "DatePickerDialogFragment");
            } else if (view == historySettingsEndDate) {
                DatePickerDialogFragment dialog = new DatePickerDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("year", endDate.get(Calendar.YEAR));
                bundle.putInt("month", endDate.get(Calendar.MONTH));
                bundle.putInt("day", endDate.get(Calendar.DAY_OF_MONTH));
                bundle.putInt("limit_inf", 0);
                dialog.setArguments(bundle);
                dialog.setCallBack(onDateEnd);
                dialog.show(activity.getFragmentManager(), "DatePickerDialogFragment");
            }

        }
    };

    /*
     * Select period listener
     */

    private PeriodDialogFragment.SelectPeriodListener selectPeriodListener = new PeriodDialogFragment.SelectPeriodListener() {
        @Override
        public void selectPeriod(String period) {

            String periods[] = activity.getResources().getStringArray(R.array.periods);

            // Same last-entry test as the update action: the date rows appear only for the custom
            // period and are hidden for all others.
            if (period.equals(periods[periods.length - 1])) {
                historySettingsLimitDates.setVisibility(View.VISIBLE);
            } else {
                historySettingsLimitDates.setVisibility(View.GONE);
            }

        }
    };

    /*
     * Data listener
     */

    DatePickerDialog.OnDateSetListener onDateBegin = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // Only year, month and day change; the label is then refreshed from the calendar in
            // the "dd MMM yyyy" format.
            startDate.set(year, month, day);

            String dateText = DateUtils.convertDateToString(startDate.getTime(), "dd MMM yyyy");
            historySettingsStartDateValue.setText(dateText);
        }
    };

    DatePickerDialog.OnDateSetListener onDateEnd = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            endDate.set(year, month, day);

            String dateText = DateUtils.convertDateToString(endDate.getTime(), "dd MMM yyyy");
            historySettingsEndDateValue.setText(dateText);
        }
    };

    /*
     * Validate
     */

    private void validate() {

        // Turns the label text back into a period index by searching the string array. The loop
        // has no break, so a repeated string resolves to its last index, and text matching no
        // entry leaves period at 0.
        String[] periods = activity.getResources().getStringArray(R.array.periods);

        int period = 0;

        for (int index = 0; index < periods.length; index++) {
            if (periods[index].equals(historySettingsDisplayValue.getText().toString()))
                period = index;
        }

        GapiGOAccount.getInstance(activity).getGapiMOOD().getHistory().setPeriod(period);

        // For a custom period both calendars are stored as Dates; any other period clears both
        // stored dates to INVALID_DATE, which init later treats as "no date".
        if (period == GapiGOAccountGapiMOODHistory.PERIOD_CUSTOM) {
            GapiGOAccount.getInstance(activity).getGapiMOOD().getHistory().setStartDate(startDate.getTime());
            GapiGOAccount.getInstance(activity).getGapiMOOD().getHistory().setEndDate(endDate.getTime());
        } else {
            GapiGOAccount.getInstance(activity).getGapiMOOD().getHistory().setStartDate(GapiGOAccountGapiMOODHistory.INVALID_DATE);
            GapiGOAccount.getInstance(activity).getGapiMOOD().getHistory().setEndDate(GapiGOAccountGapiMOODHistory.INVALID_DATE);
        }

        // The settings are already saved at this point; a failure to pop the back stack is only
        // printed.
        try {
            activity.getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Metodo onAttach
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    /*
     * Metodo onResume
     */

    @Override
    public void onResume() {
        super.onResume();

        // Navigation and the drawer are reset on every resume, before init reloads the stored
        // settings into the views.
        Configuration newConfig = getResources().getConfiguration();

        activity.setHideNavigation(false);
        activity.updateDrawerStatus(newConfig);

        init();

    }

    /*
     * Init
     */

    private void init() {

        // The stored period is used directly as an index into R.array.periods to set the label
        // text, the same mapping validate uses in reverse.
        int period = GapiGOAccount.getInstance(activity).getGapiMOOD().getHistory().getPeriod();

        Date startDate = GapiGOAccount.getInstance(activity).getGapiMOOD().getHistory().getStartDate();

        Date endDate = GapiGOAccount.getInstance(activity).getGapiMOOD().getHistory().getEndDate();

        String[] periods = activity.getResources().getStringArray(R.array.periods);

        historySettingsDisplayValue.setText(periods[period]);

        // Stored dates are compared with INVALID_DATE by millisecond value; a date equal to it
        // leaves its calendar and label untouched, so an empty label keeps blocking the update
        // until a date is picked.
        if (startDate.getTime() != GapiGOAccountGapiMOODHistory.INVALID_DATE.getTime()) {
            this.startDate.setTime(startDate);
            String dateText = DateUtils.convertDateToString(this.startDate.getTime(), "dd MMM yyyy");
            historySettingsStartDateValue.setText(dateText);
        }

        if (endDate.getTime() != GapiGOAccountGapiMOODHistory.INVALID_DATE.getTime()) {
            this.endDate.setTime(endDate);
            String dateText = DateUtils.convertDateToString(this.endDate.getTime(), "dd MMM yyyy");
            historySettingsEndDateValue.setText(dateText);
        }

        // Only shows the date rows; hiding them for other periods is left to selectPeriodListener
        // and the layout.
        if (period == GapiGOAccountGapiMOODHistory.PERIOD_CUSTOM) {
            historySettingsLimitDates.setVisibility(View.VISIBLE);
        }

    }

}
