package com.norsaria.gapimood;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoapplication.GapiGOApplication;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void setUp() {
        ReplacementServer.start();
        ReplacementServer.reset();
        resetProcess();
    }

    @After
    public void tearDown() {
        resetProcess();
    }

    /**
     * Job 1: the splash, then after 5 s the log-in screen; the intro slider (4 pages) shows over it
     * on the very first launch only.
     */
    @Test
    public void splashThenLogInScreenWithIntroOnTheFirstLaunchOnly() throws InterruptedException {
        MainActivity activity = launch();
        FragmentManager fragments = activity.getFragmentManager();
        assertNotNull(fragments.findFragmentByTag("SplashScreenFragment"));
        assertNull(fragments.findFragmentByTag("LogScreensControllerFra"));

        long end = System.currentTimeMillis() + 10000;
        while (fragments.findFragmentByTag("LogScreensControllerFra") == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(fragments.findFragmentByTag("LogScreensControllerFra").isVisible());
        DialogFragment intro = (DialogFragment) fragments.findFragmentByTag("IntroDialogFragment");
        assertTrue(intro.getDialog().isShowing());
        ViewPager pager = (ViewPager) intro.getDialog().findViewById(R.id.intro_flipper);
        pager.setCurrentItem(3);
        assertNotNull(pager.findViewById(R.id.intro_4_close_button));

        // A later launch (the splash already seen) goes to the log-in screen with no intro.
        ReflectionHelpers.setStaticField(GapiGOApplication.class, "instance", null);
        MainActivity later = launch();
        assertNotNull(later.getFragmentManager().findFragmentByTag("LogScreensControllerFra"));
        assertNull(later.getFragmentManager().findFragmentByTag("IntroDialogFragment"));
    }

    private static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Puts the statics the start reads back to a fresh process. */
    private static void resetProcess() {
        ReflectionHelpers.setStaticField(MainActivity.class, "splashScreenAlreadyStarted", false);
        ReflectionHelpers.setStaticField(MainActivity.class, "lastPosition", -1);
        ReflectionHelpers.setStaticField(GapiGOApplication.class, "instance", null);
        ReflectionHelpers.setStaticField(GapiGOAccount.class, "instance", null);
    }
}
