/*
 * Runs GapiMood's mood calls and ChartGapiMood's chart builders against ReplacementServer, a local
 * HTTP server run inside the test. Each test starts from a reset server with one registered user.
 * It signs in through CommonCore.authentification and passes the resulting public and private
 * tokens to every call. The helpers mood, listed and bar fail the test as soon as a response
 * carries an error, so the assertions in each test only deal with returned data. Moods are
 * compared by the ids that setUserMood returns.
 */
package com.norsaria.restgapigo.gapimood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.norsaria.chartgapigo.gapimood.ChartGapiMood;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.restgapigo.response.CollectionKeysValuesResponse;
import com.norsaria.restgapigo.response.LongResponse;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.restgapigo.restclient.RestClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

/**
 * Robolectric supplies the Context, Bitmap and android.util.Base64 that the calls and the picture
 * check need.
 */
@RunWith(RobolectricTestRunner.class)
public class GapiMoodTest {

    private Context context;
    /**
     * Tokens from the sign-in in setUp; every GapiMood and chart call sends both.
     */
    private String pub;
    private String priv;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ReplacementServer.start();
        // reset runs before every test, so the counts and id sets asserted below assume only the
        // moods that test creates.
        ReplacementServer.reset();
        GapiGOApplication.getInstance(context).init(39, "1.0", 1);
        ReplacementServer.addUser("ann@localhost.test", "secret1", null, null, null);
        // getData is a map holding publicToken and privateToken; if the sign-in fails, the chained
        // calls below throw and the test stops here.
        Map<String, String> tokens = CommonCore.authentification(context, "ann@localhost.test", "secret1", "").getData();
        pub = tokens.get("publicToken");
        priv = tokens.get("privateToken");
    }

    @Test
    public void moodListKeepsTheMoodsOfThePeriodAroundCurrentDate() {
        // Five moods at growing distances from the reference day: the same day, two days earlier
        // in the same week, earlier the same month, earlier the same year, and in the previous
        // year.
        long wednesday = mood(0, 5, "2024-05-15 09:30:00");
        long monday = mood(2, 1, "2024-05-13 20:00:00");
        long may = mood(3, 2, "2024-05-02 08:00:00");
        long february = mood(1, 3, "2024-02-10 12:00:00");
        long lastYear = mood(6, 4, "2023-12-31 23:59:00");

        // Each wider period adds exactly one more mood, so every period around currentDate must
        // hold exactly the moods of that day, week, month or year; the previous-year mood is in
        // none of them.
        assertEquals(ids(wednesday), listed("day", "2024-05-15", "", ""));
        assertEquals(ids(wednesday, monday), listed("week", "2024-05-15", "", ""));
        assertEquals(ids(wednesday, monday, may), listed("month", "2024-05-15", "", ""));
        assertEquals(ids(wednesday, monday, may, february), listed("year", "2024-05-15", "", ""));
        // With period custom, currentDate stays empty and startDate and endDate bound the range;
        // this range crosses the year boundary and takes only the previous-year and February
        // moods.
        assertEquals(ids(february, lastYear), listed("custom", "", "2023-12-01", "2024-02-28"));

        // Start after end: the call must report an error and return an empty list rather than
        // null.
        CollectionKeysValuesResponse refused = GapiMood.getUserMoodList(context, pub, priv, "custom", "", "2024-02-28", "2023-12-01");
        assertNotNull(refused.getError());
        assertTrue(refused.getData().isEmpty());
    }

    @Test
    public void listedMoodHasItsFifteenKeysAndAFetchablePicture() throws Exception {
        // Argument order is choice, longitude, latitude, then joy, contempt, disgust, sadness,
        // anger, fright, surprise, comment and date; the expected map relies on it, e.g. 2.35
        // comes back as longitude and 48.85 as latitude.
        long id = GapiMood.setUserMood(context, pub, priv, 4, 2.35, 48.85, 1, 5, 2, 3, 0, 4, 6, "Long day at work",
                "2024-05-15 18:45:00").getData();
        Map<String, String> expected = new HashMap<>();
        // Every value is a string, numbers included, and url_picture is empty until a picture is
        // set.
        String[] keysValues = {"mood_id", String.valueOf(id), "user_id", "1", "gapi_choice", "4", "joy", "1", "contempt", "5",
                "disgust", "2", "sadness", "3", "anger", "0", "fright", "4", "surprise", "6", "comment", "Long day at work",
                "latitude", "48.85", "longitude", "2.35", "date_hour", "2024-05-15 18:45:00", "url_picture", ""};
        for (int i = 0; i < keysValues.length; i += 2) {
            expected.put(keysValues[i], keysValues[i + 1]);
        }
        // Map equality compares both keys and values, so an extra or missing key in the listed
        // mood also fails here.
        assertEquals(expected, GapiMood.getUserMoodList(context, pub, priv, "day", "2024-05-15", "", "").getData().get(0));

        // A position out of range is not sent.
        GapiMood.setUserMood(context, pub, priv, 0, 200, -999, 1, 0, 0, 0, 0, 0, 0, "", "2024-05-16 08:00:00");
        // Both position keys are still present and hold the four-letter text null, not an absent
        // value.
        Map<String, String> unplaced = GapiMood.getUserMoodList(context, pub, priv, "day", "2024-05-16", "", "").getData().get(0);
        assertEquals("null", unplaced.get("latitude"));
        assertEquals("null", unplaced.get("longitude"));

        // As the mood picture holder sends it: Base64 without its padding.
        String picture = RestClient.encodeImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // encodeImage may end its output with = padding; the picture call must accept the form
        // with it removed, and getData is true when it did.
        assertTrue(GapiMood.setUserMoodPicture(context, pub, priv, picture.replace("=", ""), id).getData());
        String url = GapiMood.getUserMoodList(context, pub, priv, "day", "2024-05-15", "", "").getData().get(0).get("url_picture");
        // The stored url must carry no query string; the url itself is the failure message.
        assertTrue(url, url.startsWith("http://localhost:8765/") && !url.contains("?"));
        // A query parameter is appended before fetching, and the served bytes must equal the
        // decoded padded encoding, so the picture was stored byte for byte despite the dropped
        // padding.
        assertArrayEquals(Base64.decode(picture, Base64.DEFAULT), fetch(url + "?time_stamp_for_clean_cache=1"));
    }

    @Test
    public void chartsShowTheMoodsOfTheRequestedPeriod() {
        // Two moods in the reference week, one earlier that month and one on the last day of the
        // month before, so month, week and custom counts differ.
        mood(0, 5, "2024-05-15 09:30:00");
        mood(0, 1, "2024-05-13 20:00:00");
        mood(3, 2, "2024-05-02 08:00:00");
        mood(3, 4, "2024-04-30 08:00:00");

        // startDate picks the month and endDate stays empty; the mood from the month before is not
        // counted, giving 3.
        assertTrue(bar("month", "2024-05-01", "").contains("3 mood(s)"));
        assertTrue(bar("week", "2024-05-13", "2024-05-19").contains("2 mood(s)"));
        // A day with no mood still gives a chart text, not an error.
        assertTrue(bar("day", "2024-05-14", "").contains("No mood in this period."));
        // Chart calls take the private token last, unlike GapiMood calls; the custom range
        // includes both of its end days, so two moods count.
        StringResponse radar = ChartGapiMood.getUserGmRadarChartMoods(context, pub, "custom", "2024-04-30", "2024-05-02", priv);
        assertNull(radar.getError());
        // joy 2 and 4 in the period: average 3.0
        assertTrue(radar.getData(), radar.getData().contains("2 mood(s)") && radar.getData().contains("<td>joy</td><td>3.0</td>"));
    }

    /**
     * Records a mood where only choice, joy and date vary, failing the test on any error, and
     * returns its id.
     */
    private long mood(int choice, int joy, String dateHour) {
        LongResponse response = GapiMood.setUserMood(context, pub, priv, choice, 2.35, 48.85, joy, 0, 0, 1, 0, 0, 2, "Sunny day", dateHour);
        assertNull(response.toString(), response.getError());
        return response.getData();
    }

    /**
     * Reduces the listed moods to their id strings, so the comparison ignores order and every
     * other key.
     */
    private Set<String> listed(String period, String currentDate, String startDate, String endDate) {
        CollectionKeysValuesResponse response = GapiMood.getUserMoodList(context, pub, priv, period, currentDate, startDate, endDate);
        assertNull(response.toString(), response.getError());
        Set<String> ids = new HashSet<>();
        for (Map<String, String> mood : response.getData()) {
            ids.add(mood.get(GapiMood.KEY_MOOD_ID));
        }
        return ids;
    }

    /**
     * Gives ids in the string form the list returns, for comparison with listed.
     */
    private static Set<String> ids(long... moodIds) {
        Set<String> ids = new HashSet<>();
        for (long id : moodIds) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    private String bar(String period, String startDate, String endDate) {
        StringResponse response = ChartGapiMood.getUserGmBarChartMoods(context, pub, period, startDate, endDate, priv);
        assertNull(response.toString(), response.getError());
        return response.getData();
    }

    /**
     * Reads the whole body of a GET in 4096-byte chunks until read returns -1; any status other
     * than 200 fails the test before the body is read.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
