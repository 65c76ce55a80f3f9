/*
 * Drives the My Mood screen end to end under Robolectric. It logs in with e-mail sharing switched
 * on, picks a mood in ListMoodsFragment, types a message and posts it. It then reads back what
 * ReplacementServer stored for the account. Last, it drains the activities the post started for a
 * result and expects only the e-mail request code. tearDown resets process-wide state through
 * AppTestSupport so the next test starts clean.
 */
package com.norsaria.gapimood.mymood;

import com.norsaria.gapimood.AppTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.gapimood.GapiGOAccountGapiMOOD;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.sharemood.Share;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MyMoodFragmentTest {

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 7: pick a mood, write a message, post it: stored on the server, then shared on the
     * channel chosen in Settings only.
     */
    @Test
    public void postedMoodIsStoredOnTheServerAndSharedOnTheChosenChannel() {
        GapiGOAccount account = AppTestSupport.logIn();
        account.getGapiMOOD().setShareEmail(true);
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        // Clearing KEY_PATH_IMAGE_TO_DELETE before posting makes the later wait meaningful: a
        // non-empty value can then only come from this post, not from a value left by an earlier
        // run.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(Share.KEY_PATH_IMAGE_TO_DELETE, "").commit();

        activity.findViewById(R.id.my_mood_choice).performClick();
        AppTestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ListMoodsFragment") != null);
        ListMoodsFragment list = (ListMoodsFragment) activity.getFragmentManager().findFragmentByTag("ListMoodsFragment");
        // The position passed is the mood constant itself, so list rows must follow the order of
        // the MOOD_ constants; the title check below confirms that Sadness was the row picked.
        list.getListView().performItemClick(null, GapiGOAccountGapiMOOD.MOOD_SADNESS, 0);
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.my_mood_title) != null);
        assertEquals("Sadness", ((TextView) activity.findViewById(R.id.my_mood_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.my_mood_message)).setText("Rainy day");
        activity.findViewById(R.id.my_mood_post).performClick();

        // The share thread records its temporary image once every channel has been started.
        AppTestSupport.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(Share.KEY_PATH_IMAGE_TO_DELETE, "").length() > 0);

        // Read only after the share wait, so the post has gone through; exactly one stored row
        // also shows the mood was sent once.
        List<Map<String, String>> moods = ReplacementServer.moods(AppTestSupport.EMAIL);
        assertEquals(1, moods.size());
        // The stored record ties back to the picked mood: gapi_choice "3", sadness "100" and joy
        // "0"; date_hour must have the form four-digit year, two-digit month and day, then hours,
        // minutes and seconds.
        assertEquals("3", moods.get(0).get("gapi_choice"));
        assertEquals("Rainy day", moods.get(0).get("comment"));
        assertEquals("100", moods.get(0).get("sadness"));
        assertEquals("0", moods.get(0).get("joy"));
        assertTrue(moods.get(0).get("date_hour").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

        ShadowActivity shadow = shadowOf(activity);
        List<Integer> requests = new ArrayList<>();
        // Pulls started-for-result activities until none remain, collecting every request code;
        // the e-mail one must also be wrapped in a chooser.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            requests.add(started.requestCode);
            if (started.requestCode == Share.SHARE_EMAIL) {
                assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
            }
        }
        // A list rather than a set, so a second e-mail start or a start for any channel not chosen
        // in Settings fails the check.
        assertEquals(List.of(Share.SHARE_EMAIL), requests);
    }
}
