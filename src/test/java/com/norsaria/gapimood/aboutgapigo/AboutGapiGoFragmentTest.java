/*
 * Robolectric test of the about-GapiGO content in two forms. After logging in it opens
 * MainActivity on its about item and waits for the WebView to load the concept page. It then shows
 * the same content as a dialog through displayAboutGapigo, checks the dialog's WebView and its
 * visible close button, and clicks close. The test ends when the dialog fragment is gone.
 */
package com.norsaria.gapimood.aboutgapigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutGapiGoFragmentTest {

    @After
    public void tearDown() {
        // Runs after each test so the login and the activity state do not carry into the next
        // test.
        AppTestSupport.resetProcess();
    }

    /**
     * Job 15: the drawer screen loads the concept page the server names; the dialog form (shown
     * after a Facebook sign-up) loads it too and closes with its button.
     */
    @Test
    public void conceptPageFromTheServerIsLoadedOnTheScreenAndInTheDialog() {
        AppTestSupport.logIn();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_GAPIGO);
        // The expected URL is the "url_web" setting with "pages/concept.html" joined directly,
        // with no separator added between them.
        String concept = GapiGOApplication.getInstance(activity).getSetting("url_web") + "pages/concept.html";
        WebView screen = (WebView) activity.findViewById(R.id.about_gapigo_webview);
        // The WebView loads asynchronously, so the test polls until the shadow records a URL
        // before comparing it.
        AppTestSupport.waitFor(() -> shadowOf(screen).getLastLoadedUrl() != null);
        assertEquals(concept, shadowOf(screen).getLastLoadedUrl());

        activity.displayAboutGapigo();
        // Lets the fragment transaction commit; without it findFragmentByTag would not yet find
        // the dialog.
        AppTestSupport.idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AboutGapiGoDialogFragment");
        WebView inDialog = (WebView) dialog.getDialog().findViewById(R.id.about_gapigo_webview);
        AppTestSupport.waitFor(() -> shadowOf(inDialog).getLastLoadedUrl() != null);
        assertEquals(concept, shadowOf(inDialog).getLastLoadedUrl());
        View close = dialog.getDialog().findViewById(R.id.about_close);
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.about_close_container).getVisibility());
        close.performClick();
        AppTestSupport.idle();
        // A null lookup shows the close button removed the dialog fragment, not just hid its
        // window.
        assertNull(activity.getFragmentManager().findFragmentByTag("AboutGapiGoDialogFragment"));
    }
}
