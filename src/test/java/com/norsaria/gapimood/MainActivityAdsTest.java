/*
 * Checks the ads MainActivity shows. For a non-premium session, the banner web view gets its HTML
 * and exactly one interstitial dialog fragment appears while switching screens. For a premium
 * session, the banner container is gone and the stored interstitial counter is left as it was. A
 * second test checks that the interstitial size the ad controller holds follows the screen
 * qualifier. Each test builds its state with AppTestSupport's log-in helpers, which reset the
 * process first, and tearDown resets again.
 */
package com.norsaria.gapimood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.norsaria.adngine.controller.AdController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest {

    /**
     * Runs after every test so the account, purchase and ad singletons a test filled in do not
     * reach the next one.
     */
    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 19: a user who is not premium gets the N-Gine banner of the ads provider and one
     * interstitial, none more on the next screens; a premium user gets neither.
     */
    @Test
    public void theNGineBannerAndOneInterstitialForAFreeUserNoneForAPremiumOne() {
        // Stores the session of the account with no purchase and full access off, so both ad kinds
        // are expected.
        AppTestSupport.logInWithoutPremium();
        // An earlier launch stored the provider's settings, which the first screen's interstitial reads.
        AdController.getInstance(RuntimeEnvironment.getApplication()).initialize(AdController.SIZE_PHONE_INTERSTITIAL);
        // initialize works on real threads, so this polls until the provider's interstitial image
        // URL has been written to the package's shared preferences.
        AppTestSupport.waitFor(() -> !adPreferences().getString(AdController.KEY_INTERSTITIAL_IMAGE_URL, "").isEmpty());
        // Drops the controller just set up, so the activity builds a new one that starts from the
        // stored settings, as on a later launch.
        ReflectionHelpers.setStaticField(AdController.class, "controller", null);
        // Two calls counted already: the provider's rate (every third call) lets the next one show.
        adPreferences().edit().putInt(AdController.KEY_COUNT_INTERSTITIAL_RATE, 3).commit();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);

        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.banner);
        // The banner arrives asynchronously, so this waits until the web view exists and has
        // received HTML through loadDataWithBaseURL.
        AppTestSupport.waitFor(() -> bannerAd(banner) != null && shadowOf(bannerAd(banner)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(bannerAd(banner)).getLastLoadDataWithBaseURL().data.contains("/images/ad-banner.png"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
        AppTestSupport.waitFor(() -> interstitials(activity) == 1);
        DialogFragment interstitial = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Interstitial");
        assertTrue(interstitial.getDialog().isShowing());

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Two more screen switches, then two seconds of real time in which a further interstitial
        // could be added; the count must stay at 1.
        drawer.performItemClick(null, MainActivity.ITEM_HISTORY, 0);
        drawer.performItemClick(null, MainActivity.ITEM_CHART, 0);
        long later = System.currentTimeMillis() + 2000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(1, interstitials(activity));

        // logIn resets the process and stores the premium session of EMAIL on top of it.
        AppTestSupport.logIn();
        // The same counter value that let the free user's interstitial show. The check below
        // proves the premium start neither showed one nor counted a call.
        adPreferences().edit().putInt(AdController.KEY_COUNT_INTERSTITIAL_RATE, 3).commit();
        MainActivity premium = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        assertEquals(View.GONE, premium.findViewById(R.id.banner_container).getVisibility());
        assertEquals(0, ((ViewGroup) premium.findViewById(R.id.banner)).getChildCount());
        assertEquals(3, adPreferences().getInt(AdController.KEY_COUNT_INTERSTITIAL_RATE, 0));
    }

    /**
     * initAds asks the ads engine for the phone interstitial size on a phone and for the tablet
     * size on a large screen.
     */
    @Test
    public void theInterstitialSizeFollowsTheScreen() {
        AppTestSupport.logIn();
        AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        assertEquals(AdController.SIZE_PHONE_INTERSTITIAL, interstitialSize());

        // The next activity built gets the large-screen configuration; the controller is not reset
        // between the two opens, so its size field is read again afterwards.
        RuntimeEnvironment.setQualifiers("large");
        AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        assertEquals(AdController.SIZE_TABLET_INTERSTITIAL, interstitialSize());
    }

    /**
     * Reads the controller's private size field by reflection, since the test has no getter to
     * call.
     */
    private static String interstitialSize() {
        return ReflectionHelpers.getField(AdController.getInstance(RuntimeEnvironment.getApplication()), "sizeInterstitial");
    }

    private static SharedPreferences adPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The N-Gine banner inside the banner controller in R.id.banner, or null. */
    private static WebView bannerAd(ViewGroup banner) {
        // Returns null while the banner or its first child is still empty, so waitFor can poll
        // before the views exist.
        if (banner.getChildCount() == 0 || ((ViewGroup) banner.getChildAt(0)).getChildCount() == 0) {
            return null;
        }
        return (WebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    /**
     * Counts every fragment tagged Interstitial, because findFragmentByTag would return just one
     * of them and hide a second.
     */
    private static int interstitials(MainActivity activity) {
        int count = 0;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if ("Interstitial".equals(fragment.getTag())) {
                count++;
            }
        }
        return count;
    }
}
