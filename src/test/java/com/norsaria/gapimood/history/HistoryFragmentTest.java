/*
 * Checks the mood history screen of MainActivity, with AppTestSupport handling log-in, opening
 * drawer items and waiting for dialogs and loads. Moods are posted straight to the server with
 * GapiMood.setUserMood before the screen opens, so the screen can only learn of them by loading.
 * Tests cover listing by period and display mode, the settings screen's date check, the empty and
 * error states, a load that finishes while the activity is stopped, and the period dialog across
 * recreation.
 */
package com.norsaria.gapimood.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.gapimood.history.GapiGOAccountGapiMOODHistory;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.gapimood.history.customview.MoodOne;
import com.norsaria.gapimood.history.customview.MoodTwo;
import com.norsaria.gapimood.history.settings.HistorySettingsFragment;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.restgapigo.gapimood.GapiMood;
import com.norsaria.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @After
    public void tearDown() {
        // Process state is reset after each test so account and application singletons do not
        // carry over.
        AppTestSupport.resetProcess();
    }

    /**
     * Job 8: the moods of the period come back from the server as rows of the display mode; the
     * settings screen refuses a custom period whose start is after its end.
     */
    @Test
    public void moodsOfThePeriodAreListedAndAStartAfterTheEndIsRefused() {
        GapiGOAccount account = AppTestSupport.logIn();
        Date now = new Date();
        post(account, 0, "Sunny", now);
        // 40L × 86,400,000 ms is 3,456,000,000 ms, beyond int range, hence the long; 40 days back
        // falls outside the week period.
        post(account, 3, "Long ago", new Date(now.getTime() - 40L * 86400000));
        GapiGOAccountGapiMOODHistory history = account.getGapiMOOD().getHistory();
        // With a week period only the mood posted now is listed, so the count must be exactly 1.
        history.setPeriod(GapiGOAccountGapiMOODHistory.PERIOD_WEEK);
        history.setDisplayMode(GapiGOAccountGapiMOODHistory.DISPLAY_MODE_2);

        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_HISTORY);
        ListView list = (ListView) activity.findViewById(R.id.history_list);
        // Waits for the load, then asserts the count, so an extra row would still fail the test.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row of the current display mode.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(row instanceof MoodTwo);
        assertEquals("Sunny", ((TextView) row.findViewById(R.id.mood_two_text)).getText().toString());

        // The menu item changes the mode on the history object at once; rows built afterward are
        // MoodOne and show the formatted date.
        shadowOf(activity).clickMenuItem(R.id.action_history_display_1);
        assertEquals(GapiGOAccountGapiMOODHistory.DISPLAY_MODE_1, history.getDisplayMode());
        row = list.getAdapter().getView(0, null, list);
        assertTrue(row instanceof MoodOne);
        assertEquals(DateUtils.convertDateToString(now, "dd MMMM yyyy HH:mm"),
                ((TextView) row.findViewById(R.id.mood_one_date)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_history_settings);
        AppTestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag(HistorySettingsFragment.TAG) != null);
        activity.findViewById(R.id.history_settings_display).performClick();
        // Picking the period dialog's NumberPicker value by reflection selects the custom period,
        // which enables the date cells.
        DialogFragment period = AppTestSupport.waitForDialog(activity, "PeriodDialogFragment");
        ((NumberPicker) ReflectionHelpers.getField(period, "np")).setValue(GapiGOAccountGapiMOODHistory.PERIOD_CUSTOM);
        ((AlertDialog) period.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Start June 10, end June 1: the start is after the end.
        AppTestSupport.pickDate(activity, R.id.history_settings_start_date, 2024, Calendar.JUNE, 10);
        AppTestSupport.pickDate(activity, R.id.history_settings_end_date, 2024, Calendar.JUNE, 1);

        // Update is refused with a dialog tagged "dialog"; the settings screen stays open and the
        // stored period remains a week.
        shadowOf(activity).clickMenuItem(R.id.action_history_settings_update);
        DialogFragment refusal = AppTestSupport.waitForDialog(activity, "dialog");
        assertEquals(activity.getString(R.string.dialog_history_settings_error_date),
                ((TextView) refusal.getDialog().findViewById(android.R.id.message)).getText().toString());
        assertNotNull(activity.getFragmentManager().findFragmentByTag(HistorySettingsFragment.TAG));
        assertEquals(GapiGOAccountGapiMOODHistory.PERIOD_WEEK, history.getPeriod());
    }

    /**
     * A period without mood shows the empty text; a refused request shows the error dialog.
     */
    @Test
    public void emptyPeriodShowsItsTextAndARefusedRequestTheErrorDialog() {
        GapiGOAccount account = AppTestSupport.logIn();
        // No mood is posted, so a one-day period comes back empty: the empty view shows and no
        // error dialog appears.
        account.getGapiMOOD().getHistory().setPeriod(GapiGOAccountGapiMOODHistory.PERIOD_DAY);

        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_HISTORY);
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.history_empty).getVisibility() == View.VISIBLE);
        assertNull(activity.getFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG));

        // A private token the server rejects; displayItem reloads the history and must raise the
        // error dialog.
        account.setPrivateToken("expired");
        activity.displayItem(MainActivity.ITEM_HISTORY);
        DialogFragment error = AppTestSupport.waitForDialog(activity, SimpleDialogFragment.TAG);
        assertEquals(activity.getString(R.string.history_error),
                ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Job 8: moods that come back after the app went to the background are listed, and the
     * progress dialog is gone.
     */
    @Test
    public void moodsThatComeBackInTheBackgroundAreListed() {
        GapiGOAccount account = AppTestSupport.logIn();
        post(account, 0, "Sunny", new Date());
        // Async tasks are held before launch so the load cannot finish while the activity is in
        // the foreground.
        CountDownLatch loadHeld = AppTestSupport.holdAsyncTasks();
        ActivityController<MainActivity> app = AppTestSupport.launchAt(MainActivity.ITEM_HISTORY);
        // Pauses, saves state and stops before the load finishes.
        app.pause().saveInstanceState(new Bundle()).stop();

        // Releasing the latch lets the load deliver its single mood to the stopped activity's
        // list.
        loadHeld.countDown();
        ListView list = (ListView) app.get().findViewById(R.id.history_list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // The progress dialog fragment must have been removed even though its activity was
        // stopped.
        assertNull(app.get().getFragmentManager().findFragmentByTag("ProgressDialogFragment"));
    }

    /**
     * The period dialog open when MainActivity is recreated closes instead of throwing (fault: it
     * lost the label that it reads).
     */
    @Test
    public void periodDialogOpenAtARecreationCloses() {
        AppTestSupport.logIn();
        ActivityController<MainActivity> app = AppTestSupport.launchAt(MainActivity.ITEM_HISTORY);
        AppTestSupport.idle();
        shadowOf(app.get()).clickMenuItem(R.id.action_history_settings);
        AppTestSupport.waitFor(() -> app.get().getFragmentManager().findFragmentByTag(HistorySettingsFragment.TAG) != null);
        app.get().findViewById(R.id.history_settings_display).performClick();
        AppTestSupport.waitForDialog(app.get(), "PeriodDialogFragment");

        // Recreates while the period dialog is open; it must not come back.
        app.recreate();
        AppTestSupport.idle();
        assertNull(app.get().getFragmentManager().findFragmentByTag("PeriodDialogFragment"));
    }

    private static void post(GapiGOAccount account, int choice, String comment, Date date) {
        // The post must succeed; the date is sent as "yyyy-MM-dd HH:mm:ss", so second precision is
        // what the list receives.
        assertNull(GapiMood.setUserMood(org.robolectric.RuntimeEnvironment.getApplication(), account.getPublicToken(),
                account.getPrivateToken(), choice, 1000, 1000, 100, 0, 0, 0, 0, 0, 0, comment,
                DateUtils.convertDateToString(date, "yyyy-MM-dd HH:mm:ss")).getError());
    }
}
