/*
 * Shows the signed-in user's moods as a list whose row style follows a display mode stored in the
 * account's history settings. onCreateView builds the list and its adapter and starts
 * LoadMoodsTask, which fetches the moods of the stored period off the main thread and swaps them
 * into the moods field that MoodAdapter reads on every getView. The options menu marks the stored
 * mode as checked. Choosing a mode saves it and redraws the rows from the moods already loaded,
 * while the settings item replaces this fragment and adds it to the back stack. onAttach must run
 * first, since every other method reaches the account and resources through the activity it
 * stores.
 */
package com.norsaria.gapimood.history;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.gapimood.history.GapiGOAccountGapiMOODHistory;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.dialog.ProgressDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.gapimood.history.customview.MoodOne;
import com.norsaria.gapimood.history.customview.MoodThree;
import com.norsaria.gapimood.history.customview.MoodTwo;
import com.norsaria.gapimood.history.settings.HistorySettingsFragment;
import com.norsaria.restgapigo.gapimood.GapiMood;
import com.norsaria.restgapigo.response.CollectionKeysValuesResponse;
import com.norsaria.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Lists the moods of the period stored in the history settings (get_user_mood_list), one
 * MoodOne, MoodTwo or MoodThree row each by the display mode 1, 2 or 3.
 */
public class HistoryFragment extends Fragment {

    public static final String TAG = "HistoryFragment";

    /**
     * MoodOne finds the mood picture from the shown date, so rows show it in this pattern.
     */
    private static final String ROW_DATE_PATTERN = "dd MMMM yyyy HH:mm";

    /**
     * Set in onAttach by a cast, so hosting this fragment in any activity other than MainActivity
     * throws ClassCastException.
     */
    private MainActivity activity;
    private ListView list;
    private TextView empty;
    /**
     * Replaced as a whole by LoadMoodsTask rather than filled in place; it starts empty, so the
     * list shows no rows until the first load ends.
     */
    private List<Map<String, String>> moods = new ArrayList<>();
    private MoodAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        list = (ListView) view.findViewById(R.id.history_list);
        empty = (TextView) view.findViewById(R.id.history_empty);

        adapter = new MoodAdapter();
        list.setAdapter(adapter);

        setHasOptionsMenu(true);

        // The view is built again when HistorySettingsFragment pops back, so new settings reload.
        new LoadMoodsTask().execute();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the fragment comes back, the navigation is shown again and the drawer is
        // fitted to the current configuration.
        Configuration config = getResources().getConfiguration();

        activity.setHideNavigation(false);
        activity.updateDrawerStatus(config);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.history, menu);

        // The default branch covers DISPLAY_MODE_3 and any other stored value, the same fallback
        // getView uses, so the checked item always matches the rows shown.
        switch (getHistory().getDisplayMode()) {
            case GapiGOAccountGapiMOODHistory.DISPLAY_MODE_1:
                menu.findItem(R.id.action_history_display_1).setChecked(true);
                break;
            case GapiGOAccountGapiMOODHistory.DISPLAY_MODE_2:
                menu.findItem(R.id.action_history_display_2).setChecked(true);
                break;
            default:
                menu.findItem(R.id.action_history_display_3).setChecked(true);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_history_settings) {
            // Added to the back stack so that HistorySettingsFragment.validate can pop back here.
            activity
                .getFragmentManager()
                .beginTransaction()
                .addToBackStack(HistoryFragment.TAG)
                .replace(R.id.container_frame, new HistorySettingsFragment(), HistorySettingsFragment.TAG)
                .commit();

            return true;
        } else if (id == R.id.action_history_display_1 || id == R.id.action_history_display_2 || id == R.id.action_history_display_3) {
            // Maps the menu id to its stored mode; action_history_display_2, for example, saves
            // DISPLAY_MODE_2.
            int displayMode = id == R.id.action_history_display_1 ? GapiGOAccountGapiMOODHistory.DISPLAY_MODE_1
                    : id == R.id.action_history_display_2 ? GapiGOAccountGapiMOODHistory.DISPLAY_MODE_2
                    : GapiGOAccountGapiMOODHistory.DISPLAY_MODE_3;
            getHistory().setDisplayMode(displayMode);
            item.setChecked(true);
            // No server request is needed, because the moods stay the same and only getView's
            // choice of row type changes.
            adapter.notifyDataSetChanged();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private GapiGOAccountGapiMOODHistory getHistory() {
        // Read again on every call, so the mode and period always come from the latest stored
        // settings.
        return GapiGOAccount.getInstance(activity).getGapiMOOD().getHistory();
    }

    /**
     * Formats a date_hour of the server ("yyyy-MM-dd HH:mm:ss") for the rows, or keeps it as it is.
     */
    private static String formatDate(String dateHour) {
        try {
            // If the server value does not parse, the raw string is shown, so a bad date never
            // keeps a row from drawing.
            return DateUtils.convertDateToString(DateUtils.convertStringToDate(dateHour, "yyyy-MM-dd HH:mm:ss"), ROW_DATE_PATTERN);
        } catch (ParseException e) {
            return dateHour;
        }
    }

    /**
     * One row per mood, of the type of the current display mode; a recycled row of another type
     * is replaced.
     */
    class MoodAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return moods.size();
        }

        @Override
        public Object getItem(int position) {
            return moods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> mood = moods.get(position);
            // Integer.parseInt throws NumberFormatException when the choice is missing or not
            // numeric, so every mood must carry a numeric gapi choice.
            int type = Integer.parseInt(mood.get(GapiMood.KEY_GAPI_CHOICE));
            String date = formatDate(mood.get(GapiMood.KEY_DATE_HOUR));

            switch (getHistory().getDisplayMode()) {
                case GapiGOAccountGapiMOODHistory.DISPLAY_MODE_1: {
                    // A null convertView also fails the instanceof test, so the first rows are
                    // always built new.
                    MoodOne row = convertView instanceof MoodOne ? (MoodOne) convertView : new MoodOne(activity);
                    // Only this row type receives the mood id and picture URL, and the id must
                    // parse as a long.
                    row.init(Long.parseLong(mood.get(GapiMood.KEY_MOOD_ID)), type, date,
                            mood.get(GapiMood.KEY_COMMENT), mood.get(GapiMood.KEY_URL_PICTURE));
                    return row;
                }
                case GapiGOAccountGapiMOODHistory.DISPLAY_MODE_2: {
                    MoodTwo row = convertView instanceof MoodTwo ? (MoodTwo) convertView : new MoodTwo(activity);
                    row.init(type, date, mood.get(GapiMood.KEY_COMMENT));
                    return row;
                }
                default: {
                    // Any other stored value shows the default mode.
                    MoodThree row = convertView instanceof MoodThree ? (MoodThree) convertView : new MoodThree(activity);
                    row.init(type, date);
                    return row;
                }
            }
        }
    }

    /**
     * Loads the moods of the period around today (or of the custom range) while a non-cancelable
     * progress dialog is up; an error shows a dialog, no mood the empty text.
     */
    class LoadMoodsTask extends AsyncTask<Void, Void, CollectionKeysValuesResponse> {

        ProgressDialogFragment progress;

        @Override
        protected void onPreExecute() {
            // A new dialog is made on each run and kept in the field, so onPostExecute dismisses
            // the same one it showed.
            progress = new ProgressDialogFragment();
            progress.setCancelable(false);
            try {
                // show throws IllegalStateException once the activity has saved its state; the
                // exception is caught, so the load still runs, just without a dialog.
                progress.show(activity.getFragmentManager(), "ProgressDialogFragment");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected CollectionKeysValuesResponse doInBackground(Void... params) {
            GapiGOAccount account = GapiGOAccount.getInstance(activity);
            GapiGOAccountGapiMOODHistory history = getHistory();

            // request_periods has one server value for each period index 0 to 4.
            String[] periods = activity.getResources().getStringArray(R.array.request_periods);
            // Used as an index into periods, so a stored period outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException here.
            int period = history.getPeriod();

            // Today's date is sent with every request, whatever the period, so the server can
            // place the period around the device's current day.
            String currentDate = DateUtils.convertDateToString(new Date(), "yyyy-MM-dd");
            // Left as empty strings for every period except the custom range.
            String startDate = "", endDate = "";
            // Only the custom range sends its stored dates; the server checks their order.
            if (period == GapiGOAccountGapiMOODHistory.PERIOD_CUSTOM) {
                startDate = DateUtils.convertDateToString(history.getStartDate(), "yyyy-MM-dd");
                endDate = DateUtils.convertDateToString(history.getEndDate(), "yyyy-MM-dd");
            }

            return GapiMood.getUserMoodList(activity, account.getPublicToken(), account.getPrivateToken(),
                    periods[period], currentDate, startDate, endDate);
        }

        @Override
        protected void onPostExecute(CollectionKeysValuesResponse response) {
            try {
                // Allows state loss because the task can end after the activity has saved its
                // state, when a plain dismiss would throw.
                progress.dismissAllowingStateLoss();

                // On an error the moods loaded earlier, if any, stay on screen unchanged.
                if (response.getError() != null) {
                    SimpleDialogFragment dialog = new SimpleDialogFragment();

                    Bundle args = new Bundle();
                    args.putString("title", activity.getString(R.string.dialog_history_title));
                    args.putString("message", activity.getString(R.string.history_error));
                    dialog.setArguments(args);

                    // If this throws IllegalStateException, the outer catch takes it, and the
                    // error is only printed, never shown.
                    dialog.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);
                    return;
                }

                // The server sends the newest mood first.
                moods = response.getData();
                adapter.notifyDataSetChanged();
                // The empty text is shown only after a successful answer with no moods; the error
                // path returns before this line.
                empty.setVisibility(moods.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
