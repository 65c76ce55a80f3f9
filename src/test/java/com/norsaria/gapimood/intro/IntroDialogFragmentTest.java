package com.norsaria.gapimood.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.settings.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class IntroDialogFragmentTest {

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 13: the drawer's intro row opens the four-page intro over the current screen, which
     * stays (also as the drawer's last position) and is back once the intro is closed; the last
     * page shows its Start button whole.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void introOpensOverTheScreenWhichStays() {
        AppTestSupport.logIn();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_SETTINGS);

        // The premium row is hidden for this user, so the intro row is one higher.
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, MainActivity.ITEM_REPLY_INTRO - 1, 0);
        AppTestSupport.idle();
        DialogFragment intro = (DialogFragment) activity.getFragmentManager().findFragmentByTag("IntroDialogFragment");
        assertTrue(intro.getDialog().isShowing());
        // The navigation holds one child per page: four.
        assertEquals(4, ((ViewGroup) intro.getDialog().findViewById(R.id.swipe_navigation)).getChildCount());
        // Opening the intro leaves the drawer's last position on Settings.
        assertEquals(MainActivity.ITEM_SETTINGS, activity.getLastPosition());
        // "GapiMood" is the tag of the main content fragment.
        assertTrue(activity.getFragmentManager().findFragmentByTag("GapiMood") instanceof SettingsFragment);

        // The last page's Start button shows whole, at the height it asks for.
        ((ViewPager) intro.getDialog().findViewById(R.id.intro_flipper)).setCurrentItem(3);
        AppTestSupport.idle();
        View start = intro.getDialog().findViewById(R.id.intro_4_close_button);
        // Real layout heights depend on the native graphics mode set on this method. Measuring at
        // the exact width with an unspecified height gives the height the button needs, and
        // equality means it is not clipped.
        int height = start.getHeight();
        start.measure(View.MeasureSpec.makeMeasureSpec(start.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        assertEquals(start.getMeasuredHeight(), height);

        intro.getDialog().findViewById(R.id.swipe_btn_close).performClick();
        AppTestSupport.idle();
        // Closing removes the dialog fragment and leaves Settings visible underneath.
        assertNull(activity.getFragmentManager().findFragmentByTag("IntroDialogFragment"));
        assertTrue(activity.getFragmentManager().findFragmentByTag("GapiMood").isVisible());
    }
}
