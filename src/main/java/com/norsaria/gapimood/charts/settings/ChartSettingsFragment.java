/*
 * Lets the user choose the chart period and, for the last entry of R.array.periods, a start and
 * end date. The choice is saved into the GapiGOAccount chart settings that the bar chart reads.
 * onResume loads the saved settings into the labels and the two Calendar fields. The period row
 * opens a PeriodDialogFragment whose listener shows or hides the date rows, and each date row
 * opens a picker whose callback updates its Calendar and label. The update menu action checks the
 * custom range, then validate stores the choice and pops the back stack.
 */
package com.norsaria.gapimood.charts.settings;

import android.annotation.SuppressLint;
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
import com.norsaria.gapigoaccount.gapimood.chart.GapiGOAccountGapiMOODChart;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.dialog.DatePickerDialogFragment;
import com.norsaria.gapimood.dialog.PeriodDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class ChartSettingsFragment extends Fragment {

    public final static String TAG = "ChartSettingsFragment";

    private MainActivity activity;
    private LinearLayout chartSettingsEndDate, chartSettingsLimitDates, chartSettingsDisplay, chartSettingsStartDate;
    private TextView chartSettingsEndDateValue, chartSettingsDisplayValue, chartSettingsStartDateValue;

    /**
     * Working copies of the custom range. init fills them from saved settings, the pickers change
     * them, and validate saves them only for period 4.
     */
    private Calendar startDate,endDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chart_settings, container, false);

        chartSettingsDisplay = (LinearLayout) view.findViewById(R.id.chart_settings_display);
        chartSettingsLimitDates = (LinearLayout) view.findViewById(R.id.chart_settings_limit_dates);
        chartSettingsStartDate = (LinearLayout) view.findViewById(R.id.chart_settings_start_date);
        chartSettingsEndDate = (LinearLayout) view.findViewById(R.id.chart_settings_end_date);
        chartSettingsDisplayValue = (TextView) view.findViewById(R.id.chart_settings_display_value);
        chartSettingsStartDateValue = (TextView) view.findViewById(R.id.chart_settings_start_date_value);
        chartSettingsEndDateValue = (TextView) view.findViewById(R.id.chart_settings_end_date_value);

        // Both start at the current moment, so the pickers open on today until saved dates or
        // picks replace them.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();

        chartSettingsDisplay.setOnClickListener(onClickListener);
        chartSettingsStartDate.setOnClickListener(onClickListener);
        chartSettingsEndDate.setOnClickListener(onClickListener);

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chart_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_chart_settings_update) {

            String[] periodsArray = activity.getResources().getStringArray(R.array.periods);

            // The selected period is known only by the label text. A match with the last array
            // entry means the custom range, which needs both dates.
            if (chartSettingsDisplayValue.getText().equals(periodsArray[periodsArray.length - 1])) {

                // An empty label means no date has been picked or loaded for that end of the
                // range.
                if (chartSettingsStartDateValue.getText().length() != 0 && chartSettingsEndDateValue.getText().length() != 0) {

                    // Start must be strictly before end, compared to the millisecond including
                    // time of day. Equal instants are rejected.
                    if (startDate.getTimeInMillis() >= endDate.getTimeInMillis()){

                        SimpleDialogFragment dialogFragment = new SimpleDialogFragment();

                        Bundle args = new Bundle();
                        args.putString("title", activity.getResources().getString(R.string.dialog_chart_settings_title));
                        args.putString("message", activity.getResources().getString(R.string.dialog_chart_settings_error_date));

                        dialogFragment.setArguments(args);
                        // Shows the error and stays on this screen without saving anything.
                        dialogFragment.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);

                    } else {
                        validate();
                    }


                } else {
                    SimpleDialogFragment dialogFragment = new SimpleDialogFragment();

                    Bundle args = new Bundle();
                    args.putString("title", activity.getResources().getString(R.string.dialog_chart_settings_title));
                    args.putString("message", activity.getResources().getString(R.string.dialog_chart_settings_date_empty));

                    dialogFragment.setArguments(args);
                    dialogFragment.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);

                }

            } else {
                // Other periods save at once, and validate stores INVALID_DATE for both dates
                // whatever was picked.
                validate();
            }

            // Consumes the item whether or not the save went ahead.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == chartSettingsDisplay) {

                PeriodDialogFragment dialog = new PeriodDialogFragment();
                // The dialog receives the value view and the listener. validate later reads the
                // text of that label to find the period.
                dialog.attachView(chartSettingsDisplayValue);
                dialog.addSelectTypeChartListener(selectPeriodListener);
                dialog.show(activity.getFragmentManager(), "PeriodDialogFragment");

            } else if (view == chartSettingsStartDate) {

                DatePickerDialogFragment dialog = new DatePickerDialogFragment();
                Bundle args = new Bundle();
                // Opens on the current start date. Calendar.MONTH is zero-based, like the month
                // the picker hands back to onDateBegin, so no conversion is needed either way.
                args.putInt("year", startDate.get(Calendar.YEAR));
                args.putInt("month", startDate.get(Calendar.MONTH));
                args.putInt("day", startDate.get(Calendar.DAY_OF_MONTH));
                args.putInt("limit_inf", 0);

                dialog.setArguments(args);
                dialog.setCallBack(onDateBegin);
                dialog.show(activity.getFragmentManager(), "DatePickerDialogFragment");

            } else if (view == chartSettingsEndDate){

                DatePickerDialogFragment dialog = new DatePickerDialogFragment();
                Bundle args = new Bundle();
                args.putInt("year", endDate.get(Calendar.YEAR));
                args.putInt("month", endDate.get(Calendar.MONTH));
                args.putInt("day", endDate.get(Calendar.DAY_OF_MONTH));
                args.putInt("limit_inf", 0);

                dialog.setArguments(args);
                dialog.setCallBack(onDateEnd);
                dialog.show(activity.getFragmentManager(), "DatePickerDialogFragment");

            }
        }
    };

    private PeriodDialogFragment.SelectPeriodListener selectPeriodListener = new PeriodDialogFragment.SelectPeriodListener() {
        @Override
        public void selectPeriod(String text) {
            String[] periodsArray = activity.getResources().getStringArray(R.array.periods);
            // Only the last entry shows the date rows. Other entries hide them but keep the picked
            // dates in the Calendars.
            if (text.equals(periodsArray[periodsArray.length - 1])) {
                chartSettingsLimitDates.setVisibility(View.VISIBLE);
            } else {
                chartSettingsLimitDates.setVisibility(View.GONE);
            }
        }
    };

    DatePickerDialog.OnDateSetListener onDateBegin = new DatePickerDialog.OnDateSetListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // set() replaces only year, month and day. The hour, minute, second and millisecond
            // already in startDate stay and take part in the start-before-end check.
            startDate.set(year, month, day);

            String startDateFormat = DateUtils.convertDateToString(startDate.getTime(), "dd MMM yyyy");

            chartSettingsStartDateValue.setText(startDateFormat);
        }
    };

    DatePickerDialog.OnDateSetListener onDateEnd = new DatePickerDialog.OnDateSetListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Same handling as onDateBegin, for the end of the range.
            endDate.set(year, month, day);

            String endDateFormat = DateUtils.convertDateToString(endDate.getTime(), "dd MMM yyyy");

            chartSettingsEndDateValue.setText(endDateFormat);

        }
    };

    /**
     * Saves the choice. The period index is the position of the label text in R.array.periods; it
     * falls back to 0 when nothing matches and takes the later position if an entry repeats. Index
     * 4 stores both Calendars as the custom range; every other index stores INVALID_DATE for both,
     * which init treats as no date.
     */
    private void validate(){

        String[] periodsArray = activity.getResources().getStringArray(R.array.periods);

        int selectedPeriod = 0;

        for(int i = 0; i < periodsArray.length; i++){
            if(periodsArray[i].equals(chartSettingsDisplayValue.getText().toString()) ){
                selectedPeriod = i;
            }
        }

        GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().setPeriod(selectedPeriod);

        if(selectedPeriod == 4){

            GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().setStartDate(startDate.getTime());
            GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().setEndDate(endDate.getTime());

        } else {

            GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().setStartDate(GapiGOAccountGapiMOODChart.INVALID_DATE);
            GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().setEndDate(GapiGOAccountGapiMOODChart.INVALID_DATE);

        }

        try{
            // Returns to the screen beneath on the back stack. When that is the bar chart, its
            // view is recreated with the saved settings. Any failure is only logged and leaves
            // this screen showing.
            activity.getFragmentManager().popBackStack();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Precondition: the host must be a MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        Configuration config = getResources().getConfiguration();

        activity.setHideNavigation(false);
        activity.updateDrawerStatus(config);

        // Runs on every resume, so stored values can overwrite labels and Calendars holding picks
        // that were not yet saved.
        init();
    }

    /**
     * The stored period must be a valid index into R.array.periods, or the lookup below throws
     * ArrayIndexOutOfBoundsException.
     */
    private void init(){

        int period = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getPeriod();
        Date startDate = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getStartDate();
        Date endDate = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getEndDate();

        String[] periodsArray = activity.getResources().getStringArray(R.array.periods);

        chartSettingsDisplayValue.setText(periodsArray[period]);

        // A date equal to INVALID_DATE (compared by milliseconds) leaves the Calendar and its
        // label as they are.
        if (startDate.getTime() != GapiGOAccountGapiMOODChart.INVALID_DATE.getTime()) {
            this.startDate.setTime(startDate);
            String startDateStr = DateUtils.convertDateToString(this.startDate.getTime(), "dd MMM yyyy");
            chartSettingsStartDateValue.setText(startDateStr);
        }

        if (endDate.getTime() != GapiGOAccountGapiMOODChart.INVALID_DATE.getTime()) {
            this.endDate.setTime(endDate);
            String endDateStr = DateUtils.convertDateToString(this.endDate.getTime(), "dd MMM yyyy");
            chartSettingsEndDateValue.setText(endDateStr);
        }

        // Only ever shows the date rows; for other periods their visibility is left unchanged.
        if (period == GapiGOAccountGapiMOODChart.PERIOD_CUSTOM) {
            chartSettingsLimitDates.setVisibility(View.VISIBLE);
        }

    }

}
