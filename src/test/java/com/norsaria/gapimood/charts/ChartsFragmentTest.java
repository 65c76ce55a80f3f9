/*
 * Robolectric tests of the mood charts. They cover premium and non-premium access, validation of a
 * custom period, a load that fails after its screen was left, and the previous/next period arrows.
 * Each chart is read from the HTML the fragment passes to its WebView through loadDataWithBaseURL.
 * nextChart waits for fresh HTML, and range pulls the period dates from its h2 heading.
 * expectedRange, step and label compute with java.time the start date and screen label each period
 * should give, for comparison. The chart period is stored on the account before the activity
 * opens, so the chart reads it at start.
 */
package com.norsaria.gapimood.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.gapimood.chart.GapiGOAccountGapiMOODChart;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.charts.settings.ChartSettingsFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.gapimood.information.InformationDialogFragment;
import com.norsaria.restgapigo.gapimood.GapiMood;
import com.norsaria.utils.DateUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChartsFragmentTest {

    /**
     * Matches "<h2>2024-06-10 to 2024-06-20</h2>" with both dates in groups 1 and 2, or
     * "<h2>2024-06-10</h2>" with group 2 null.
     */
    private static final Pattern RANGE = Pattern.compile("<h2>(\\d{4}-\\d{2}-\\d{2})(?: to (\\d{4}-\\d{2}-\\d{2}))?</h2>");

    /**
     * Formats the week label's bounds, for example 10/06/2024.
     */
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 9: a premium user sees the bar and the radar chart the server computes from his moods;
     * a custom period is refused while its start is after its end, then charted.
     */
    @Test
    public void premiumUserSeesHisMoodsChartedAndACustomPeriodStartingAfterItsEndIsRefused() {
        GapiGOAccount account = AppTestSupport.logIn();
        // Posts one mood before the chart opens so both charts report "1 mood(s)". A null error
        // means the server accepted it.
        assertNull(GapiMood.setUserMood(RuntimeEnvironment.getApplication(), account.getPublicToken(),
                account.getPrivateToken(), 0, 1000, 1000, 100, 0, 0, 0, 0, 0, 0, "Sunny",
                DateUtils.convertDateToString(new Date(), "yyyy-MM-dd HH:mm:ss")).getError());
        // Set before opening so the chart fragment starts on the month period.
        account.getGapiMOOD().getChart().setPeriod(GapiGOAccountGapiMOODChart.PERIOD_MONTH);
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_CHART);

        activity.findViewById(R.id.chart_btn_lines).performClick();
        String html = nextChart(activity, "BarChartFragment", null);
        assertTrue(html.contains("<title>Moods</title>") && html.contains("1 mood(s)"));

        // Back pops the bar chart so the diagram button is on screen again.
        activity.onBackPressed();
        AppTestSupport.idle();
        activity.findViewById(R.id.chart_btn_diagram).performClick();
        html = nextChart(activity, "SpiderChartFragment", null);
        assertTrue(html.contains("<title>Intensities</title>") && html.contains("1 mood(s)"));

        shadowOf(activity).clickMenuItem(R.id.action_custom_chart);
        AppTestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag(ChartSettingsFragment.TAG) != null);
        activity.findViewById(R.id.chart_settings_display).performClick();
        // The picker's value is set directly through its "np" field, then confirmed with the
        // positive button.
        DialogFragment period = AppTestSupport.waitForDialog(activity, "PeriodDialogFragment");
        ((NumberPicker) ReflectionHelpers.getField(period, "np")).setValue(GapiGOAccountGapiMOODChart.PERIOD_CUSTOM);
        ((AlertDialog) period.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Start 10 June after end 1 June, so the update below must be refused.
        AppTestSupport.pickDate(activity, R.id.chart_settings_start_date, 2024, Calendar.JUNE, 10);
        AppTestSupport.pickDate(activity, R.id.chart_settings_end_date, 2024, Calendar.JUNE, 1);
        shadowOf(activity).clickMenuItem(R.id.action_chart_settings_update);
        DialogFragment refusal = AppTestSupport.waitForDialog(activity, SimpleDialogFragment.TAG);
        assertEquals(activity.getString(R.string.dialog_chart_settings_error_date),
                ((TextView) refusal.getDialog().findViewById(android.R.id.message)).getText().toString());
        refusal.dismiss();
        // The refused update leaves the stored period at month, not custom.
        assertEquals(GapiGOAccountGapiMOODChart.PERIOD_MONTH, account.getGapiMOOD().getChart().getPeriod());

        // With the end moved to 20 June the range is valid. The heading and the label then carry
        // both bounds.
        AppTestSupport.pickDate(activity, R.id.chart_settings_end_date, 2024, Calendar.JUNE, 20);
        shadowOf(activity).clickMenuItem(R.id.action_chart_settings_update);
        html = nextChart(activity, "SpiderChartFragment", null);
        assertTrue(html.contains("<h2>2024-06-10 to 2024-06-20</h2>"));
        assertEquals("10/06/2024 - 20/06/2024", label(activity, "SpiderChartFragment").getText().toString());
    }

    /**
     * Job 9, not premium: the charts buttons open the information slider on its charts page.
     */
    @Test
    public void userWhoIsNotPremiumGetsTheInformationSliderOnItsChartsPage() {
        // This user lacks premium, so a chart button must open the information slider instead of a
        // chart.
        AppTestSupport.logInWithoutPremium();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_CHART);

        activity.findViewById(R.id.chart_btn_lines).performClick();
        DialogFragment information = AppTestSupport.waitForDialog(activity, "InformationDialogFragment");
        assertTrue(information instanceof InformationDialogFragment);
        ViewPager pager = (ViewPager) information.getDialog().findViewById(R.id.intro_flipper);
        assertEquals(activity.getString(R.string.info_message_1),
                ((TextView) pager.findViewById(R.id.information_text)).getText().toString());
        // No bar chart fragment was added behind the slider.
        assertNull(activity.getFragmentManager().findFragmentByTag("BarChartFragment"));
    }

    /**
     * Job 9: a bar chart left while its load is in flight, which the server then refuses, ends
     * with the error dialog.
     */
    @Test
    public void barChartLeftBeforeItsLoadFailsEndsWithTheErrorDialog() {
        GapiGOAccount account = AppTestSupport.logIn();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_CHART);
        // A token the server does not accept, so the coming chart load fails.
        account.setPrivateToken("expired");
        // The latch holds background tasks until countDown, so the load is still in flight when
        // back is pressed.
        CountDownLatch loadHeld = AppTestSupport.holdAsyncTasks();
        activity.findViewById(R.id.chart_btn_lines).performClick();
        AppTestSupport.idle();
        activity.onBackPressed();
        AppTestSupport.idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("BarChartFragment"));

        // Releases the held load. Its failure must still raise the error dialog although the chart
        // fragment is gone.
        loadHeld.countDown();
        DialogFragment error = AppTestSupport.waitForDialog(activity, SimpleDialogFragment.TAG);
        assertEquals(activity.getString(R.string.dialog_chart_error),
                ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Previous and next move both charts by one week, month or year: the label and the request
     * name the same period, which holds the present day at the start; a Sunday belongs to the
     * week that ends with it.
     */
    @Test
    public void arrowsMoveLabelAndRequestByOnePeriod() {
        GapiGOAccount account = AppTestSupport.logIn();
        LocalDate today = LocalDate.now();
        for (String chart : new String[] {"BarChartFragment", "SpiderChartFragment"}) {
            // Walks every int from PERIOD_WEEK through PERIOD_YEAR. expectedRange, step and label
            // treat any value other than week or month as a year.
            for (int period = GapiGOAccountGapiMOODChart.PERIOD_WEEK; period <= GapiGOAccountGapiMOODChart.PERIOD_YEAR; period++) {
                account.getGapiMOOD().getChart().setPeriod(period);
                MainActivity activity = AppTestSupport.open(MainActivity.ITEM_CHART);
                activity.findViewById(chart.startsWith("Bar") ? R.id.chart_btn_lines : R.id.chart_btn_diagram).performClick();
                String html = nextChart(activity, chart, null);
                LocalDate[] now = range(html);
                // The first chart shows the present period, which must contain today.
                assertTrue(!today.isBefore(now[0]) && !today.isAfter(now[1]));
                assertEquals(expectedRange(period, today)[0], now[0]);
                assertEquals(label(period, now), label(activity, chart).getText().toString());
                View next = activity.findViewById(R.id.chart_period_next);
                // Next is hidden on the present period, as there is no later one to show.
                assertEquals(View.GONE, next.getVisibility());

                activity.findViewById(R.id.chart_period_previous).performClick();
                html = nextChart(activity, chart, html);
                LocalDate[] before = range(html);
                // One step back from today gives the expected earlier start. For a month on
                // 2024-03-31, minus one month is 2024-02-29, and its first day is 2024-02-01.
                assertEquals(expectedRange(period, step(period, today, -1))[0], before[0]);
                assertEquals(label(period, before), label(activity, chart).getText().toString());
                assertEquals(View.VISIBLE, next.getVisibility());

                next.performClick();
                html = nextChart(activity, chart, html);
                // Next returns to the same start the chart had at the beginning.
                assertEquals(now[0], range(html)[0]);
                assertEquals(View.GONE, next.getVisibility());

                if (period == GapiGOAccountGapiMOODChart.PERIOD_WEEK) {
                    Fragment fragment = activity.getFragmentManager().findFragmentByTag(chart);
                    // Moves the fragment's date to Sunday 23 June 2024, whose week is 17–23 June.
                    // One step back must give 10–16 June, which shows a Sunday is counted in the
                    // week it ends.
                    ReflectionHelpers.setField(fragment, "cDate", new GregorianCalendar(2024, Calendar.JUNE, 23, 12, 0));
                    activity.findViewById(R.id.chart_period_previous).performClick();
                    html = nextChart(activity, chart, html);
                    assertEquals(LocalDate.of(2024, 6, 10), range(html)[0]);
                    assertEquals("10/06/2024 - 16/06/2024", label(activity, chart).getText().toString());
                }
                // Finishes this activity so the next pass opens a fresh one with the new period.
                activity.finish();
            }
        }
    }

    /** Waits for the chart's WebView to get HTML other than the previous one, and returns it. */
    private static String nextChart(MainActivity activity, String tag, String previous) {
        // Null as previous accepts any HTML, while a previous value requires new content. Waiting
        // for the progress dialog to go also ensures the load has finished.
        AppTestSupport.waitFor(() -> html(activity, tag) != null && !html(activity, tag).equals(previous)
                && activity.getFragmentManager().findFragmentByTag("ProgressDialogFragment") == null);
        return html(activity, tag);
    }

    private static String html(MainActivity activity, String tag) {
        Fragment chart = activity.getFragmentManager().findFragmentByTag(tag);
        // Null while the fragment is not added or its view is not yet created.
        if (chart == null || chart.getView() == null) {
            return null;
        }
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) chart.getView().findViewById(R.id.chart_content))
                .getLastLoadDataWithBaseURL();
        // Null until loadDataWithBaseURL has been called on the chart's WebView.
        return load == null ? null : load.data;
    }

    private static TextView label(MainActivity activity, String tag) {
        return (TextView) activity.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.chart_period_label);
    }

    private static LocalDate[] range(String html) {
        Matcher m = RANGE.matcher(html);
        assertTrue(m.find());
        // A heading with one date gives that day as both start and end.
        return new LocalDate[] {LocalDate.parse(m.group(1)), LocalDate.parse(m.group(2) == null ? m.group(1) : m.group(2))};
    }

    private static LocalDate[] expectedRange(int period, LocalDate day) {
        switch (period) {
        case GapiGOAccountGapiMOODChart.PERIOD_WEEK:
            // with(DayOfWeek) stays in the same ISO Monday-to-Sunday week, so Sunday 2024-06-23
            // maps to Monday 2024-06-17 and stays 2024-06-23.
            return new LocalDate[] {day.with(DayOfWeek.MONDAY), day.with(DayOfWeek.SUNDAY)};
        case GapiGOAccountGapiMOODChart.PERIOD_MONTH:
            // lengthOfMonth covers leap years, giving 29 for February 2024.
            return new LocalDate[] {day.withDayOfMonth(1), day.withDayOfMonth(day.lengthOfMonth())};
        default:
            return new LocalDate[] {day.withDayOfYear(1), day.withDayOfYear(day.lengthOfYear())};
        }
    }

    private static LocalDate step(int period, LocalDate day, int count) {
        // plus clamps the day when needed, so 2024-03-31 minus one month is 2024-02-29.
        return day.plus(count, period == GapiGOAccountGapiMOODChart.PERIOD_WEEK ? ChronoUnit.WEEKS
                : period == GapiGOAccountGapiMOODChart.PERIOD_MONTH ? ChronoUnit.MONTHS : ChronoUnit.YEARS);
    }

    /** The label the screen shows for a server range: the week's bounds, the month's name or the year. */
    private static String label(int period, LocalDate[] range) {
        switch (period) {
        case GapiGOAccountGapiMOODChart.PERIOD_WEEK:
            return LABEL.format(range[0]) + " - " + LABEL.format(range[1]);
        case GapiGOAccountGapiMOODChart.PERIOD_MONTH:
            // The month name comes from the default locale, for example "June 2024" in English.
            return DateTimeFormatter.ofPattern("MMMM yyyy").format(range[0]);
        default:
            return String.valueOf(range[0].getYear());
        }
    }
}
