/*
 * Shows the user's mood bar chart in a WebView for one period at a time, with arrows to step back
 * and forward. The period index (0 to 4) and any custom start and end dates are read from the
 * GapiGOAccount chart settings each time they are needed; cDate is the reference date that the
 * arrows move. Each step shifts cDate by one period, rewrites the header through initHeader and
 * starts a LoadWebChartTask. That task fetches the chart HTML on a worker thread and hands the
 * result back through handler. The menu action swaps in ChartSettingsFragment on the back stack so
 * those settings can be changed.
 */
package com.norsaria.gapimood.charts.barchart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaria.chartgapigo.gapimood.ChartGapiMood;
import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.gapimood.chart.GapiGOAccountGapiMOODChart;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.charts.settings.ChartSettingsFragment;
import com.norsaria.gapimood.dialog.ProgressDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class BarChartFragment extends Fragment {

    public static final String TAG = "BarChartFragment";

    private MainActivity activity;
    private ImageView moodPeriodPrevious, moodPeriodNext;
    private TextView periodLabel;
    /**
     * Reference date for the shown period. It is reset to the current moment whenever the view is
     * created and then moved by the arrows.
     */
    private Calendar cDate;
    private WebView webChart;
    /**
     * Created with the fragment, so it binds to the looper of the thread that constructs the
     * fragment. doInBackground relies on that being the main thread when it posts WebView and
     * dialog work here.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bar_chart, container, false);

        periodLabel = (TextView) view.findViewById(R.id.chart_period_label);
        moodPeriodPrevious = (ImageView) view.findViewById(R.id.chart_period_previous);
        moodPeriodNext = (ImageView) view.findViewById(R.id.chart_period_next);
        // Starts hidden because cDate starts at the present, so a step forward would pass now.
        // showOrHideNextButton reveals it after a step back.
        moodPeriodNext.setVisibility(View.GONE);
        webChart = (WebView) view.findViewById(R.id.chart_content);

        // Runs on every view creation, including the return from the settings screen through the
        // back stack, so the chart always reopens on the present.
        cDate = Calendar.getInstance();

        // Must come after the views and cDate are assigned, since both the task and initHeader
        // read them. activity is already set because onAttach runs before onCreateView.
        init();

        setHasOptionsMenu(true);
        moodPeriodPrevious.setOnClickListener(onClickListener);
        moodPeriodNext.setOnClickListener(onClickListener);

        return view;
    }

    private View.OnClickListener onClickListener =  new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Read afresh on each click, so a period saved on the settings screen takes effect.
            final int period = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getPeriod();

            if(view == moodPeriodPrevious){

                // Calendar.add clamps month steps to the end of a shorter month (from the 31st,
                // one month back lands on that month's last day). A period with no case, such as
                // 4, leaves cDate and the header unchanged.
                switch (period) {
                    case 0: // Dia
                        cDate.add(Calendar.DAY_OF_MONTH, -1);
                        initHeader();
                        break;
                    case 1: // Semana
                        cDate.add(Calendar.DAY_OF_MONTH, -7);
                        initHeader();
                        break;
                    case 2: // Mes
                        cDate.add(Calendar.MONTH, -1);
                        initHeader();
                        break;
                    case 3: // Año
                        cDate.add(Calendar.YEAR, -1);
                        initHeader();
                        break;
                }

                // Reloads even when no case matched, so every click sends one request and shows
                // its own progress dialog.
                new LoadWebChartTask().execute();

            }else if(view == moodPeriodNext){

                switch (period) {
                    case 0: // Dia
                        cDate.add(Calendar.DAY_OF_MONTH, 1);
                        initHeader();
                        break;
                    case 1: // Semana
                        cDate.add(Calendar.DAY_OF_MONTH, 7);
                        initHeader();
                        break;
                    case 2: // Mes
                        cDate.add(Calendar.MONTH, 1);
                        initHeader();
                        break;
                    case 3: // Año
                        cDate.add(Calendar.YEAR, 1);
                        initHeader();
                        break;
                }

                new LoadWebChartTask().execute();

            }

            // Reached after either arrow, so the forward arrow is re-evaluated after every step in
            // both directions.
            showOrHideNextButton(cDate, period);
        }
    };

    /**
     * Hides the forward arrow when cDate plus one more period would pass the current moment.
     * Example with period 2: from the initial cDate the copy lands a month ahead, so the arrow
     * hides. After one step back the copy returns to about cDate's creation time, which is earlier
     * than now, so the arrow shows.
     */
    private void showOrHideNextButton(Calendar chartDate, int period){

        // Works on a copy so that cDate itself is not moved.
        Calendar chartDatePlus = Calendar.getInstance();
        chartDatePlus.setTimeInMillis(chartDate.getTimeInMillis());

        switch (period) {
            case 0: // Dia
                chartDatePlus.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 1: // Semana
                chartDatePlus.add(Calendar.DAY_OF_MONTH, 7);
                break;
            case 2: // Mes
                chartDatePlus.add(Calendar.MONTH, 1);
                break;
            case 3: // Año
                chartDatePlus.add(Calendar.YEAR, 1);
                break;
        }

        Calendar current = Calendar.getInstance();
        // Only a strictly later instant hides the arrow; equal milliseconds keep it visible.
        if (chartDatePlus.getTimeInMillis() > current.getTimeInMillis()) {
            moodPeriodNext.setVisibility(View.GONE);
        } else {
            moodPeriodNext.setVisibility(View.VISIBLE);
        }
    }

    private void init(){
        new LoadWebChartTask().execute();
        initHeader();
    }

    /**
     * Builds the header text from cDate for periods 0 to 3. Period 4 uses the stored custom dates
     * instead, and any other value leaves the label empty.
     */
    private void initHeader() {

        final int period = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getPeriod();
        String labelStr = "";

        switch (period) {
            case 0: // Dia
                labelStr = DateUtils.convertDateToString(cDate.getTime(), "dd MMMM yyyy");
                break;
            case 1: { // Semana
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(new Date(cDate.getTimeInMillis()));
                // Moves to the Monday of cDate's week, which runs Monday to Sunday whatever the
                // locale, so a Sunday cDate stays in the week it ends.
                startDate.setFirstDayOfWeek(Calendar.MONDAY);
                startDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                // Formato inicio
                String startDateStr = DateUtils.convertDateToString(startDate.getTime(), "dd/MM/yyyy");

                // Sumar 6 dias para hallar el domingo
                startDate.add(Calendar.DAY_OF_MONTH, 6);
                String endDateStr = DateUtils.convertDateToString(startDate.getTime(), "dd/MM/yyyy");

                // Example: a Wednesday cDate gives the Monday two days earlier and, after adding
                // six days, the Sunday four days later, joined as start - end.
                labelStr = startDateStr + " - " + endDateStr;

                break;
            }
            case 2: // Mes
                labelStr = DateUtils.convertDateToString(cDate.getTime(), "MMMM yyyy");
                break;
            case 3: // Año
                labelStr = DateUtils.convertDateToString(cDate.getTime(), "yyyy");
                break;
            case 4: { // Seleccionar fechas

                Date startDate, endDate;

                startDate = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getStartDate();
                endDate = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getEndDate();

                labelStr = DateUtils.convertDateToString(startDate, "dd/MM/yyyy") + " - " + DateUtils.convertDateToString(endDate, "dd/MM/yyyy");

                // The arrows only move cDate, which the custom range does not use, so both are
                // hidden for it.
                moodPeriodPrevious.setVisibility(View.GONE);
                moodPeriodNext.setVisibility(View.GONE);
            }
            break;
        }

        periodLabel.setText(labelStr);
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

        // Runs on each resume, so navigation is shown and the drawer matches the current
        // configuration whenever the chart comes back to the front.
        activity.setHideNavigation(false);
        activity.updateDrawerStatus(config);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chart, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_custom_chart) {

            // Replace plus back stack: when the settings screen pops the stack, this fragment's
            // view is recreated. onCreateView then runs again and reloads the chart with the saved
            // settings, starting from the present.
            activity
                .getFragmentManager()
                .beginTransaction()
                .addToBackStack(BarChartFragment.TAG)
                .replace(R.id.container_frame, new ChartSettingsFragment(), ChartSettingsFragment.TAG)
                .commit();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the chart for the current settings and cDate. execute() runs onPreExecute on the
     * calling thread, doInBackground on a worker thread and onPostExecute on the main thread.
     */
    class LoadWebChartTask extends AsyncTask<Void, Void, Void> {

        ProgressDialogFragment progress;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialogFragment();
            try {
                // show() throws IllegalStateException once the activity has saved its state. The
                // error is only logged, and loading goes on without a visible dialog.
                progress.show(activity.getFragmentManager(), "ProgressDialogFragment");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Not cancelable, so back presses and outside taps do not close it while the request
            // runs; onPostExecute dismisses it.
            progress.setCancelable(false);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected Void doInBackground(Void... params) {
            final String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
            final String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();

            // The period index picks the request name from this array, so it needs an entry at
            // every index the settings can hold.
            String[] periods = activity.getResources().getStringArray(R.array.request_periods);
            final int period = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getPeriod();
            final Date startDate = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getStartDate();
            final Date endDate = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getEndDate();

            String startDateFormat = "", endDateFormat = "";

            // The week range mirrors initHeader's Monday-to-Sunday range in yyyy-MM-dd. The custom
            // period sends the stored dates, and any other period sends only cDate as the start.
            if (period == GapiGOAccountGapiMOODChart.PERIOD_WEEK) {
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(new Date(cDate.getTimeInMillis()));
                startCal.setFirstDayOfWeek(Calendar.MONDAY);
                startCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                // Formato inicio
                startDateFormat = DateUtils.convertDateToString(startCal.getTime(), "yyyy-MM-dd");

                // Sumar 6 dias para hallar el domingo
                startCal.add(Calendar.DAY_OF_MONTH, 6);
                endDateFormat = DateUtils.convertDateToString(startCal.getTime(), "yyyy-MM-dd");

            } else if(period == GapiGOAccountGapiMOODChart.PERIOD_CUSTOM){
                startDateFormat = DateUtils.convertDateToString(startDate, "yyyy-MM-dd");
                endDateFormat = DateUtils.convertDateToString(endDate, "yyyy-MM-dd");
            } else {
                startDateFormat = DateUtils.convertDateToString(cDate.getTime(), "yyyy-MM-dd");
            }

            // Blocking call, acceptable here because this method runs on the worker thread.
            StringResponse stringResponse = ChartGapiMood.getUserGmBarChartMoods(activity, publicToken, periods[period], startDateFormat, endDateFormat, privateToken);

            // A null error is taken as success, with getData holding the chart HTML.
            if(stringResponse.getError() == null){
                final String html = stringResponse.getData();
                // Posted to the main thread because a WebView may only be used on the thread that
                // created it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webChart.getSettings().setJavaScriptEnabled(true);
                        webChart.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        // The fetched HTML is loaded as a UTF-8 string, with empty strings for the
                        // base and history URLs.
                        webChart.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    }
                });
            } else{
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDialogFragment dialog = new SimpleDialogFragment();

                        Bundle args = new Bundle();
                        args.putString("title", activity.getString(R.string.dialog_chart_title));
                        args.putString("message", activity.getString(R.string.dialog_chart_error));

                        dialog.setArguments(args);

                        try {
                            // Same IllegalStateException guard as in onPreExecute, for when the
                            // activity state is already saved.
                            dialog.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // The state-loss variant lets dismissal go ahead even after the activity has saved
                // its state; the catch only logs anything else thrown here.
                progress.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

    }

}
