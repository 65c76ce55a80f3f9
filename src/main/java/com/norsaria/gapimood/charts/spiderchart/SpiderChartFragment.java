/*
 * Shows a radar chart of the user's mood for one period in a WebView, with a header label and
 * previous/next arrows that step through periods. The period type (day, week, month, year or a
 * custom range) is read from the account's chart settings each time it is needed, and a single
 * Calendar, cDate, holds the reference date. A click moves cDate by one unit of the period,
 * redraws the header, starts a new LoadWebChartTask, and hides the next arrow once a step would
 * pass the present. The task fetches the chart HTML off the UI thread and posts either the page or
 * an error dialog back through the handler. The options menu swaps this screen for the chart
 * settings screen.
 */
package com.norsaria.gapimood.charts.spiderchart;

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

public class SpiderChartFragment extends Fragment {

    public static final String TAG = "SpiderChartFragment";

    /**
     * Set in onAttach, which runs before onCreateView, so init() and the header code can already
     * use it.
     */
    private MainActivity activity;

    private TextView periodLabel;
    private ImageView moodPeriodPrevious;
    private ImageView moodPeriodNext;
    private WebView webChart;

    /**
     * Reference date of the shown period. It is shared by the header, the click handler and the
     * background task, and it starts at the current time.
     */
    private Calendar cDate;
    /**
     * Handler() binds to the looper of the thread that builds the fragment; the task's UI updates
     * depend on that being the main thread.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_spider_chart, container, false);

        this.periodLabel = (TextView) v.findViewById(R.id.chart_period_label);
        this.moodPeriodPrevious = (ImageView) v.findViewById(R.id.chart_period_previous);
        this.moodPeriodNext = (ImageView) v.findViewById(R.id.chart_period_next);
        // cDate starts at now, so a step forward would always pass the present; the arrow stays
        // hidden until the user has gone back at least once.
        moodPeriodNext.setVisibility(View.GONE);

        this.webChart = (WebView) v.findViewById(R.id.chart_content);

        cDate = Calendar.getInstance();

        init();

        setHasOptionsMenu(true);

        moodPeriodPrevious.setOnClickListener(onClickListener);
        moodPeriodNext.setOnClickListener(onClickListener);

        return v;
    }

    /**
     * Copies cDate and moves the copy one unit forward, then hides the next arrow if that lands
     * after the current time. For example, with a monthly period and a cDate one month before now,
     * the copy lands about now or just before it and the arrow shows; after stepping forward it
     * would land a month ahead, so it hides.
     */
    private void showOrHideNextButton(Calendar cDate, int type){
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(cDate.getTimeInMillis());
        switch (type) {
            case 0: temp.add(Calendar.DATE, 1); break;
            case 1: temp.add(Calendar.DATE, 7); break;
            case 2: temp.add(Calendar.MONTH, 1); break;
            case 3: temp.add(Calendar.YEAR, 1); break;
        }
        Calendar current = Calendar.getInstance();
        if(temp.getTimeInMillis() > current.getTimeInMillis())
            moodPeriodNext.setVisibility(View.GONE);
        else
            moodPeriodNext.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the chart load and then fills the header. Both read the same cDate and chart
     * settings.
     */
    private void init(){
        new LoadWebChartTask().execute();
        initHeader();
    }

    /**
     * Formats the label for the period that contains cDate. The custom range comes from the stored
     * start and end dates instead, and both arrows are hidden because there is nothing to step
     * through.
     */
    private void initHeader(){
        String date = "";
        int type = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getPeriod();
        switch (type){
            case 0:
                date = DateUtils.convertDateToString(cDate.getTime(), "dd MMMM yyyy");
                break;
            case 1:
                Calendar temp = Calendar.getInstance();
                temp.setTime(new Date(cDate.getTimeInMillis()));
                // Monday must be the first day of the week before DAY_OF_WEEK is set. Otherwise,
                // in a locale that starts weeks on Sunday, a Sunday would jump forward to the next
                // day instead of back to its own Monday. A Wednesday gives the Monday two days
                // earlier through the Sunday four days later.
                temp.setFirstDayOfWeek(Calendar.MONDAY);
                temp.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                String beginDate = DateUtils.convertDateToString(temp.getTime(), "dd/MM/yyyy");
                temp.add(Calendar.DATE, 6);
                String endDate = DateUtils.convertDateToString(temp.getTime(), "dd/MM/yyyy");
                date = beginDate + " - " + endDate;
                break;
            case 2:
                date = DateUtils.convertDateToString(cDate.getTime(), "MMMM yyyy");
                break;
            case 3:
                date = DateUtils.convertDateToString(cDate.getTime(), "yyyy");
                break;

            case 4:
                Date lower = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getStartDate();
                Date upper = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getEndDate();
                date = DateUtils.convertDateToString(lower, "dd/MM/yyyy") + " - " + DateUtils.convertDateToString(upper, "dd/MM/yyyy");
                moodPeriodPrevious.setVisibility(View.GONE);
                moodPeriodNext.setVisibility(View.GONE);
                break;
        }

        periodLabel.setText(date);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    /**
     * Each time the screen comes back into view, it shows navigation again and updates the drawer
     * for the current configuration.
     */
    @Override
    public void onResume() {
        super.onResume();
        Configuration config = getResources().getConfiguration();
        activity.setHideNavigation(false);
        activity.updateDrawerStatus(config);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Read on every click so that a change made in the settings screen takes effect
            // without rebuilding this fragment.
            int type = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getPeriod();
            if (view == moodPeriodPrevious) {
                switch (type){
                    case 0:
                        cDate.add(Calendar.DATE, -1);
                        initHeader();
                        break;
                    case 1:
                        cDate.add(Calendar.DATE, -7);
                        initHeader();
                        break;
                    case 2:
                        cDate.add(Calendar.MONTH, -1);
                        initHeader();
                        break;
                    case 3:
                        cDate.add(Calendar.YEAR, -1);
                        initHeader();
                        break;
                }
                // A new task is started for any period type, even one with no matching case, in
                // which case cDate is unchanged and the same period is fetched again.
                new LoadWebChartTask().execute();
            }
            else if (view == moodPeriodNext) {
                switch (type){
                    case 0:
                        cDate.add(Calendar.DATE, 1);
                        initHeader();
                        break;
                    case 1:
                        cDate.add(Calendar.DATE, 7);
                        initHeader();
                        break;
                    case 2:
                        cDate.add(Calendar.MONTH, 1);
                        initHeader();
                        break;
                    case 3:
                        cDate.add(Calendar.YEAR, 1);
                        initHeader();
                        break;
                }
                new LoadWebChartTask().execute();
            }

            // To hide the next button if it's necessary
            showOrHideNextButton(cDate, type);
        }
    };

    /**
     * Inner class, so it reads cDate and the views of its enclosing fragment. A new instance is
     * created for each load, since an AsyncTask can run only once.
     */
    class LoadWebChartTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialogFragment progress;

        @Override
        protected void onPreExecute() {
            // setCancelable(false) keeps the user from closing the spinner while the request runs.
            // show() throws IllegalStateException after the activity has saved its state, and that
            // is only printed here.
            progress = new ProgressDialogFragment();
            try{
                progress.show(activity.getFragmentManager(), "ProgressDialogFragment");

            }catch (IllegalStateException e){
                e.printStackTrace();
            }
            progress.setCancelable(false);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected Void doInBackground(Void... voids) {

            String public_token = GapiGOAccount.getInstance(activity).getPublicToken();
            String private_token = GapiGOAccount.getInstance(activity).getPrivateToken();
            // The period value is used directly as an index into this array, so it must fall
            // within its bounds.
            String[] periods = activity.getResources().getStringArray(R.array.request_periods);
            int period = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getPeriod();
            Date start = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getStartDate();
            Date end = GapiGOAccount.getInstance(activity).getGapiMOOD().getChart().getEndDate();
            String date_lower = "";
            String date_upper = "";
            // For a week, both bounds are sent, from Monday to Sunday, built as in initHeader. A
            // custom range sends the stored dates. Every other period sends only the reference
            // day, and date_upper stays empty.
            if(period == GapiGOAccountGapiMOODChart.PERIOD_WEEK){
                Calendar temp = Calendar.getInstance();
                temp.setTime(new Date(cDate.getTimeInMillis()));
                temp.setFirstDayOfWeek(Calendar.MONDAY);
                temp.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                date_lower = DateUtils.convertDateToString(temp.getTime(), "yyyy-MM-dd");
                temp.add(Calendar.DATE, 6);
                date_upper = DateUtils.convertDateToString(temp.getTime(), "yyyy-MM-dd");
            }else if(period == GapiGOAccountGapiMOODChart.PERIOD_CUSTOM){
                date_lower = DateUtils.convertDateToString(start.getTime(), "yyyy-MM-dd");
                date_upper = DateUtils.convertDateToString(end.getTime(), "yyyy-MM-dd");
            } else
                date_lower = DateUtils.convertDateToString(cDate.getTime(), "yyyy-MM-dd");

            // A blocking network call, which is why it runs in doInBackground and not on the UI
            // thread.
            StringResponse response = ChartGapiMood.getUserGmRadarChartMoods(activity, public_token,
                    periods[period], date_lower, date_upper, private_token);

            if(response.getError() == null){
                final String html = response.getData();
                // Views may only be touched on the UI thread, so the page is loaded inside a
                // posted Runnable. JavaScript is enabled so that the returned chart HTML can draw
                // itself, and caching is off so that each period shows fresh data.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webChart.getSettings().setJavaScriptEnabled(true);
                        webChart.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webChart.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    }
                });
            }
            else {
                // On any error the chart keeps its previous content, and only a titled message
                // dialog is shown. Showing it after state loss throws IllegalStateException, which
                // is caught.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SimpleDialogFragment dialog = new SimpleDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", activity.getString(R.string.dialog_chart_title));
                        bundle.putString("message", activity.getString(R.string.dialog_chart_error));
                        dialog.setArguments(bundle);
                        try{
                            dialog.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);

                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }
                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try{
                // The dialog is dismissed even when show() failed, so any IllegalStateException is
                // caught here as well.
                progress.dismissAllowingStateLoss();

            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chart, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Replaces the content frame with the settings screen and adds the transaction to the back
        // stack under TAG, so Back returns here and onResume runs again.
        if(id == R.id.action_custom_chart) {
            activity.getFragmentManager().beginTransaction()
                    .addToBackStack(SpiderChartFragment.TAG)
                    .replace(R.id.container_frame, new ChartSettingsFragment(), "ChartSettingsFragment")
                    .commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
