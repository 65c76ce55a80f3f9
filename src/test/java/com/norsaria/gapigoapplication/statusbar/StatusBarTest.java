package com.norsaria.gapigoapplication.statusbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.norsaria.gapigoapplication.GapiGOApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {

    /**
     * A pushed message is shown at the next tick, then the default text (the API address) comes back (fault: the
     * message was not queued, so nothing showed).
     */
    @Test
    public void pushedMessageIsShownAtTheNextTick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatusBar bar = new StatusBar(activity);
        activity.setContentView(bar);
        // Runs the work posted while the bar attached, so the push starts from an idle queue.
        ShadowLooper.idleMainLooper();
        bar.pushMessage("Saved", StatusBar.SUCCESS);

        // Three seconds reach the next tick, where the queued message is shown.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Saved", shown(bar));
        // Three more seconds end the message, and the API address is shown again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(GapiGOApplication.getInstance(activity).getUrlAPI(), shown(bar));
    }

    private static String shown(StatusBar bar) {
        // The shown text is read from the last child, so the bar must keep that TextView last.
        return ((TextView) bar.getChildAt(bar.getChildCount() - 1)).getText().toString();
    }
}
