/*
 * Switches the share toggles on the Settings screen and checks that each click is written straight
 * to the account's GapiGOAccountGapiMOOD. It then opens My Mood from the drawer and posts a mood.
 * It checks that the share requests started match the toggles left on. Like MyMoodFragmentTest, it
 * clears the temporary-image preference before posting and waits for it to become non-empty.
 */
package com.norsaria.gapimood.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.gapimood.GapiGOAccountGapiMOOD;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.mymood.ListMoodsFragment;
import com.norsaria.gapimood.sharemood.Share;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 12: no Twitter row shows; each toggle is stored in the account, and the next mood posted
     * from My Mood is shared on the channels switched on (e-mail and MMS choosers), not on the one
     * switched off.
     */
    @Test
    public void togglesAreStoredAndUsedByTheNextShare() {
        GapiGOAccountGapiMOOD settings = AppTestSupport.logIn().getGapiMOOD();
        // Read before any click, because its starting value comes from the account; the test only
        // checks that one click flips it.
        boolean savePicture = settings.isSavePicture();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_SETTINGS);
        // Twitter sharing is hidden, its label with it.
        ArrayList<View> twitter = new ArrayList<>();
        // Searches the whole decor view for the Twitter label text; an empty result means no view
        // displays it.
        activity.getWindow().getDecorView().findViewsWithText(twitter,
                activity.getString(R.string.settings_share_twitter), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(twitter.isEmpty());

        activity.findViewById(R.id.settings_share_email).performClick();
        activity.findViewById(R.id.settings_share_mms).performClick();
        activity.findViewById(R.id.settings_share_facebook).performClick();
        activity.findViewById(R.id.settings_save_picture).performClick();
        assertTrue(settings.isShareEmail() && settings.isShareMMS() && settings.isShareFacebook());
        assertEquals(!savePicture, settings.isSavePicture());
        // Facebook is clicked a second time so it ends switched off; it is the channel that must
        // not be started after the post.
        activity.findViewById(R.id.settings_share_facebook).performClick();
        assertFalse(settings.isShareFacebook());

        // The premium row is hidden for this user, so My Mood is one row higher in the drawer.
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, MainActivity.ITEM_MY_MOOD - 1, 0);
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.mood_container) != null);
        // Cleared only once My Mood is open and just before posting, so the later wait can be met
        // only by this post's share.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(Share.KEY_PATH_IMAGE_TO_DELETE, "").commit();
        activity.findViewById(R.id.my_mood_choice).performClick();
        AppTestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ListMoodsFragment") != null);
        ((ListMoodsFragment) activity.getFragmentManager().findFragmentByTag("ListMoodsFragment")).getListView()
                .performItemClick(null, GapiGOAccountGapiMOOD.MOOD_JOY, 0);
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.my_mood_post) != null);
        activity.findViewById(R.id.my_mood_post).performClick();
        AppTestSupport.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(Share.KEY_PATH_IMAGE_TO_DELETE, "").length() > 0);

        // A set, unlike the list in MyMoodFragmentTest, so this checks only which channels
        // started, not how often: e-mail and MMS, with no Facebook code.
        Set<Integer> requests = new HashSet<>();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            requests.add(started.requestCode);
        }
        assertEquals(Set.of(Share.SHARE_EMAIL, Share.SHARE_MMS), requests);
    }
}
