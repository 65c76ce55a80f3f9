/*
 * Checks the premium screen under Robolectric: the prices shown, that a tap with no purchase set
 * through IabHelper.setPurchaseForTest unlocks nothing, and that with one set, PurchaseManager,
 * the ad banner, the chart screen and the server's full_access flag all change. The second test
 * stops ReplacementServer during a purchase, so the purchase is held in the account; it then runs
 * SendPurchaseNotSentService from the intent the next MainActivity start records. openPremium and
 * buy are the shared steps, and buy feeds the store request's result back as RESULT_OK.
 */
package com.norsaria.gapimood.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.gapimood.premium.service.SendPurchaseNotSentService;
import com.norsaria.gapimood.premium.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class PremiumFragmentTest {

    @After
    public void tearDown() {
        // The second test stops ReplacementServer midway; restarting it here means a failure
        // between its stop and start cannot leave the server down for later tests.
        ReplacementServer.start();
        AppTestSupport.resetProcess();
    }

    /**
     * Job 11: the prices of the billing stand-in are shown; an unpaid purchase flow fails and
     * unlocks nothing; the purchase a test sets unlocks premium (no ads, charts) and is sent to
     * the server.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlyAPurchaseOfTheStoreUnlocksPremiumAndItIsSentToTheServer() {
        GapiGOAccount account = AppTestSupport.logInWithoutPremium();
        MainActivity activity = openPremium();
        // Compared as exact strings, so any reformatting of the price text fails here.
        assertEquals("4,99 €", ((TextView) activity.findViewById(R.id.premium_illimited_cost)).getText().toString());
        assertEquals("0,99 €", ((TextView) activity.findViewById(R.id.premium_monthly_subscription_cost)).getText().toString());
        for (int row : new int[] {R.id.premium_illimited, R.id.premium_monthly_subscription}) {
            // Each product's label stops before its price's text starts.
            ViewGroup group = (ViewGroup) activity.findViewById(row);
            // Children are read from the end: the price is second to last and its label third to
            // last, so a new trailing child shifts both. The check allows the label to overlap the
            // price's left padding, but not its text.
            View label = group.getChildAt(group.getChildCount() - 3);
            TextView cost = (TextView) group.getChildAt(group.getChildCount() - 2);
            assertTrue(label.getRight() < cost.getLeft() + cost.getTotalPaddingLeft());
        }

        // No purchase is set yet, so the flow fails: no progress dialog remains, no goods are
        // recorded, the banner still shows and the server's full_access stays "false".
        buy(activity, R.id.premium_illimited);
        assertNull(activity.getFragmentManager().findFragmentByTag("ProgressDialogFragment"));
        assertTrue(PurchaseManager.getInstance(activity).getGoodsPurchased().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
        assertEquals("false", ReplacementServer.user(AppTestSupport.FREE).get("full_access"));

        // The purchase is set with the account's own payload taken from PurchaseManager, and only
        // then does the same tap succeed.
        IabHelper.setPurchaseForTest(PurchaseManager.SKU_FULL_VERSION,
                PurchaseManager.getInstance(activity).getUserPayload(), System.currentTimeMillis());
        buy(activity, R.id.premium_illimited);
        // The server is polled rather than checked at once, since full_access changes only after
        // the purchase has been sent; the local checks follow.
        AppTestSupport.waitFor(() -> "true".equals(ReplacementServer.user(AppTestSupport.FREE).get("full_access")));
        assertTrue(PurchaseManager.getInstance(activity).userIsPremium());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium_illimited_validate_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());

        // Charts are premium-only here: the lines button must open BarChartFragment and not the
        // InformationDialogFragment.
        activity.displayItem(MainActivity.ITEM_CHART);
        AppTestSupport.idle();
        activity.findViewById(R.id.chart_btn_lines).performClick();
        AppTestSupport.idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("BarChartFragment"));
        assertNull(activity.getFragmentManager().findFragmentByTag("InformationDialogFragment"));
    }

    /**
     * A purchase made while the server cannot be reached is kept in the account and sent by
     * SendPurchaseNotSentService, which the next start runs.
     */
    @Test
    public void aPurchaseTheServerMissedIsSentByTheServiceOnTheNextStart() {
        GapiGOAccount account = AppTestSupport.logInWithoutPremium();
        MainActivity activity = openPremium();
        IabHelper.setPurchaseForTest(PurchaseManager.SKU_MONTHLY_SUBSCRIPTION,
                PurchaseManager.getInstance(activity).getUserPayload(), System.currentTimeMillis());

        // Stopping the server just before the tap makes sending fail; waiting on
        // getSubscriptionProductIdToSave shows the product id was kept in the account for later.
        ReplacementServer.stop();
        buy(activity, R.id.premium_monthly_subscription);
        AppTestSupport.waitFor(() -> account.getSubscriptionProductIdToSave().length() > 0);
        ReplacementServer.start();
        // Checked after the restart: a null purchases entry shows nothing reached the server while
        // it was down.
        assertNull(ReplacementServer.user(AppTestSupport.FREE).get("purchases"));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendPurchaseNotSentService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds the
        // service from the recorded intent and calls startCommand. The held product id empties
        // once the purchase is sent, and the server then lists the subscription.
        Robolectric.buildService(SendPurchaseNotSentService.class, service).create().startCommand(0, 1);
        AppTestSupport.waitFor(() -> account.getSubscriptionProductIdToSave().isEmpty());
        assertTrue(ReplacementServer.user(AppTestSupport.FREE).get("purchases").contains(PurchaseManager.SKU_MONTHLY_SUBSCRIPTION));
    }

    /** My Mood, then the premium row of the drawer (shown to a user who is not premium). */
    private static MainActivity openPremium() {
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // ITEM_PREMIUM serves as both position and id; the row is only in the drawer for users who
        // are not premium, which is how both tests log in.
        drawer.performItemClick(null, MainActivity.ITEM_PREMIUM, MainActivity.ITEM_PREMIUM);
        AppTestSupport.idle();
        return activity;
    }

    /** Taps a product; the store's screen ends and its result comes back to MainActivity. */
    private static void buy(MainActivity activity, int product) {
        activity.findViewById(product).performClick();
        AppTestSupport.idle();
        ShadowActivity.IntentForResult started;
        // Skips other activities started by the tap until the store request with RC_REQUEST
        // appears; if none was started, the loop reaches a null and the test fails there.
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started.requestCode != PurchaseManager.RC_REQUEST);
        // The started intent tells which request this result answers; the data is null, and the
        // idle that follows lets MainActivity handle the result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppTestSupport.idle();
    }
}
