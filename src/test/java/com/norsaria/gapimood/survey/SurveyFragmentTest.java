/*
 * Opens the survey item twice. With network, it waits for the WebView's loadDataWithBaseURL and
 * checks that the base URL equals the app's url_api setting and the page is the server's survey.
 * With the shadow connectivity reporting a disconnected Wi-Fi network, it expects the no-internet
 * SimpleDialogFragment and no page load.
 */
package com.norsaria.gapimood.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SurveyFragmentTest {

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 14: the survey page the server makes for this app is shown, based on the API address;
     * without network a dialog says so instead.
     */
    @Test
    public void surveyFromTheServerIsShownAndNoNetworkIsTold() {
        AppTestSupport.logIn();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_SURVEY);
        WebView web = (WebView) activity.findViewById(R.id.survey_web);
        // The page is loaded as data, not by URL, so the shadow's last loadDataWithBaseURL call is
        // polled until the fetch has finished.
        AppTestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals(GapiGOApplication.getInstance(activity).getSetting("url_api"), page.baseUrl);
        assertTrue(page.data.contains("<title>Survey</title>") && page.data.contains("How much do you like GapiMOOD?"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a DISCONNECTED Wi-Fi entry; the dialog that follows shows the
        // screen checks connectivity before fetching.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.displayItem(MainActivity.ITEM_SURVEY);
        AppTestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
        assertEquals(activity.getString(R.string.error_no_internet),
                ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
        // The WebView is looked up again after displayItem; a null last load shows the view now on
        // screen never received a page.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.survey_web)).getLastLoadDataWithBaseURL());
    }
}
