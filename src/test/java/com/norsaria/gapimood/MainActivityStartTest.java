package com.norsaria.gapimood;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.norsaria.gapigoapplication.GapiGOApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void setUp() {
        // Also reset before the test: the intro shows only on the very first launch, so no earlier
        // state may remain.
        AppTestSupport.resetProcess();
    }

    @After
    public void tearDown() {
        // The static splash flag and the application instance outlive the test, so they are
        // cleared again.
        AppTestSupport.resetProcess();
    }

    /**
     * Job 1: the splash, then after 5 s the log-in screen; the intro slider (4 pages) shows over it
     * on the very first launch only.
     */
    @Test
    public void splashThenLogInScreenWithIntroOnTheFirstLaunchOnly() {
        MainActivity activity = AppTestSupport.launch();
        FragmentManager fragments = activity.getFragmentManager();
        assertNotNull(fragments.findFragmentByTag("SplashScreenFragment"));
        // The swap to the log-in screen has not happened yet; it waits on the 5 s timer.
        assertNull(fragments.findFragmentByTag("LogScreensControllerFra"));

        // The timer thread marks the splash as seen right after posting the swap.
        AppTestSupport.waitFor(() -> fragments.findFragmentByTag("LogScreensControllerFra") != null
                && ReflectionHelpers.<Boolean>getStaticField(MainActivity.class, "splashScreenAlreadyStarted"), 10000);
        assertTrue(fragments.findFragmentByTag("LogScreensControllerFra").isVisible());
        DialogFragment intro = (DialogFragment) fragments.findFragmentByTag("IntroDialogFragment");
        assertTrue(intro.getDialog().isShowing());
        ViewPager pager = (ViewPager) intro.getDialog().findViewById(R.id.intro_flipper);
        // Page index 3 is the fourth and last page, the one that carries the close button.
        pager.setCurrentItem(3);
        assertNotNull(pager.findViewById(R.id.intro_4_close_button));

        // A later launch (the splash already seen) goes to the log-in screen with no intro.
        ReflectionHelpers.setStaticField(GapiGOApplication.class, "instance", null);
        // Only the application instance was cleared; splashScreenAlreadyStarted is still true, so
        // this launch skips the splash and the intro.
        MainActivity later = AppTestSupport.launch();
        assertNotNull(later.getFragmentManager().findFragmentByTag("LogScreensControllerFra"));
        assertNull(later.getFragmentManager().findFragmentByTag("IntroDialogFragment"));
    }


}
