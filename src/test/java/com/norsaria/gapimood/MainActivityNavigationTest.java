package com.norsaria.gapimood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.premium.model.PurchaseManager;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNavigationTest {

    @After
    public void tearDown() {
        // Each test changes process-wide state (logins, singletons), which has to be cleared
        // before the next test.
        AppTestSupport.resetProcess();
    }

    /**
     * Job 23: the home button opens the drawer, a row opens its screen under its title, back
     * returns to My Mood; a user who is not premium sees the premium row.
     */
    @Test
    public void homeOpensTheDrawerARowItsScreenAndBackMyMood() {
        AppTestSupport.logInWithoutPremium();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(activity.getAdapter().itemIsHidden(MainActivity.ITEM_PREMIUM));
        // 13 rows while the premium row is shown; hiding it leaves 12.
        assertEquals(13, drawer.getAdapter().getCount());

        // The home button opens the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        drawer.performItemClick(null, MainActivity.ITEM_HISTORY, 0);
        AppTestSupport.idle();
        assertNotNull(activity.findViewById(R.id.history_list));
        assertEquals("History", activity.getActionBar().getTitle());
        // Choosing a row closes the drawer.
        assertEquals(View.GONE, drawer.getVisibility());

        activity.onBackPressed();
        AppTestSupport.idle();
        assertNotNull(activity.findViewById(R.id.mood_container));
        assertEquals("My mood", activity.getActionBar().getTitle());
    }

    /**
     * With the premium row hidden, the rows below it stand one lower than the ITEM_ positions:
     * row 3 opens Charts and is the one checked; row 5, the separator, changes nothing.
     */
    @Test
    public void withThePremiumRowHiddenRowsOpenTheItemOneFurther() {
        AppTestSupport.logIn();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertTrue(activity.getAdapter().itemIsHidden(MainActivity.ITEM_PREMIUM));
        assertEquals(12, drawer.getAdapter().getCount());

        // Raw position 3: with the premium row hidden it opens the item one further than that
        // ITEM_ position.
        drawer.performItemClick(null, 3, 0);
        AppTestSupport.idle();
        assertNotNull(activity.findViewById(R.id.chart_btn_lines));
        assertEquals("Charts", activity.getActionBar().getTitle());
        // The checked position is the list row, not the ITEM_ value.
        assertEquals(3, drawer.getCheckedItemPosition());

        // Row 5 is the separator: the screen and the checked row stay as they were.
        drawer.performItemClick(null, 5, 0);
        AppTestSupport.idle();
        assertNotNull(activity.findViewById(R.id.chart_btn_lines));
        assertEquals(3, drawer.getCheckedItemPosition());
    }

    /**
     * A subscription that ends within 10 days makes the premium row show again for a premium
     * user (as a warning), while the ads stay hidden.
     */
    @Test
    public void aSubscriptionEndingWithinTenDaysShowsThePremiumRow() {
        GapiGOAccount account = AppTestSupport.logInWithoutPremium();
        LocalDate today = LocalDate.now();
        // Started 25 days ago and ending in 5 days, so it is inside the 10-day window.
        ReplacementServer.addPurchase(account.getIdentifiant(), PurchaseManager.SKU_MONTHLY_SUBSCRIPTION,
                today.minusDays(25).toString(), today.plusDays(5).toString());
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        // The next resume refreshes the purchases from the server (the first refresh may end
        // before the store's inventory reply, which resets the goods).
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        // The refresh is asynchronous, so the test polls until premium is known.
        AppTestSupport.waitFor(() -> PurchaseManager.getInstance(activity).userIsPremium());

        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, MainActivity.ITEM_HISTORY, 0);
        AppTestSupport.idle();
        // The user is premium, so the banner stays hidden even though the premium row shows.
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        assertFalse(activity.getAdapter().itemIsHidden(MainActivity.ITEM_PREMIUM));
    }
}
