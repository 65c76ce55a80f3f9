/*
 * Checks the rating flow started by MainActivity. Once the like threshold is met, the like dialog
 * shows. Answering yes is recorded on the replacement server and leads to the store dialog. Its
 * store button opens the market page and is recorded too.
 */
package com.norsaria.gapimood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigorating.like.GapiGORatingLikeDialogFragment;
import com.norsaria.gapigorating.store.GapiGORatingStoreDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRatingTest {

    /**
     * Resets statics and singletons so the rating state set here does not reach other tests.
     */
    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 20: once the launches counted reach the server's "like" threshold, the "do you like
     * it" dialog shows; yes is sent with set_user_opinion and leads to the store dialog, whose
     * store button is sent too and opens the store.
     */
    @Test
    public void enoughLaunchesAskIfTheUserLikesTheAppThenForTheStore() {
        GapiGOAccount account = AppTestSupport.logIn();
        // Sets the like threshold and the counted relaunches to the same value, 3, so the launch
        // made by open meets the threshold.
        account.getNotation().setNotationLike(3);
        account.getNotation().setNotationLikeNbRelaunch(3);
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        // Polls until the fragment exists and its dialog has been created.
        DialogFragment like = AppTestSupport.waitForDialog(activity, GapiGORatingLikeDialogFragment.TAG);
        like.getDialog().findViewById(com.norsaria.gapigorating.R.id.gapigo_rating_like_yes).performClick();

        DialogFragment store = AppTestSupport.waitForDialog(activity, GapiGORatingStoreDialogFragment.TAG);
        // By the time the store dialog shows, the yes answer is already stored for the user as
        // notation_like 1.
        assertEquals("1", ReplacementServer.user(AppTestSupport.EMAIL).get("notation_like"));
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        store.getDialog().findViewById(com.norsaria.gapigorating.R.id.gapigo_rating_store_store).performClick();
        // The click's effect may come later, so this peeks until an intent is there and only then
        // takes it.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), opened.getDataString());
        assertEquals("1", ReplacementServer.user(AppTestSupport.EMAIL).get("notation_store"));
    }
}
