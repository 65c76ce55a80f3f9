/*
 * Robolectric test of the log-out confirmation. logOut taps the drawer's log-out row and returns
 * the dialog it opens. Cancel must keep the token, the drawer position and the history screen.
 * Confirm must empty the account, delete the cached mood file and show the log-in screen.
 */
package com.norsaria.gapimood.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.ListView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisconnectDialogFragmentTest {

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 18: "log out" asks first; cancel keeps the session and the screen, confirm clears the
     * account and the mood cache and goes back to the log-in screen.
     */
    @Test
    public void cancelKeepsTheSessionAndConfirmClearsItAndShowsTheLogInScreen() throws Exception {
        GapiGOAccount account = AppTestSupport.logIn();
        String token = account.getPublicToken();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_HISTORY);
        // Creates a file in the mood cache so the test can check that confirming deletes it.
        File moodCache = new File(activity.getExternalCacheDir(), MainActivity.CACHE_DIRECTORY_MOOD);
        moodCache.mkdirs();
        File cached = new File(moodCache, "mood.jpeg");
        assertTrue(cached.createNewFile());

        // Cancel must remove only the dialog fragment and leave the session intact.
        logOut(activity).getDialog().findViewById(R.id.disconnect_cancel).performClick();
        AppTestSupport.idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(DisconnectDialogFragment.TAG));
        assertEquals(token, account.getPublicToken());
        assertEquals(MainActivity.ITEM_HISTORY, activity.getLastPosition());
        assertNotNull(activity.findViewById(R.id.history_list));

        logOut(activity).getDialog().findViewById(R.id.disconnect_confirm).performClick();
        AppTestSupport.idle();
        // After confirming, the token and the email are emptied rather than nulled.
        assertEquals("", account.getPublicToken());
        assertEquals("", account.getProfile().getEmail());
        assertFalse(cached.exists());
        // -1 means no drawer item stays selected once the log-in screen shows.
        assertEquals(-1, activity.getLastPosition());
        assertTrue(activity.getFragmentManager().findFragmentByTag("LogScreensControllerFra").isVisible());
    }

    /** Taps the last drawer row, "log out" (the premium row is hidden, so it is row 11). */
    private static DialogFragment logOut(MainActivity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, MainActivity.ITEM_LOGOUT - 1, 0);
        AppTestSupport.idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(DisconnectDialogFragment.TAG);
        // Confirms the window is showing, not merely that the fragment was added.
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }
}
