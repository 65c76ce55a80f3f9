/*
 * Acts out another app sending an image or a link. shareWithTheApp runs ShareActivity on the
 * ACTION_SEND intent and checks that it finishes and starts MainActivity with KEY_SHARE_INTENT
 * set. It then builds that MainActivity. The first test checks that My Mood holds the picture or
 * the link. The second posts from a share with e-mail and Facebook on, and checks that
 * MainActivity finishes only once both results have come back.
 */
package com.norsaria.gapimood.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.mymood.MyMoodFragment;
import com.norsaria.gapimood.sharemood.Share;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static final String LINK = "http://localhost:8765/pages/shared.html";

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 22: an image or a link shared by another app is handed to My Mood, which MainActivity
     * opens with it.
     */
    @Test
    public void aSharedImageOrLinkOpensMyMoodWithIt() throws Exception {
        AppTestSupport.logIn();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 40 PNG written to the cache directory gives a real file for EXTRA_STREAM; My
            // Mood is then expected to hold it at width 20, half the source width.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = shareWithTheApp(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        assertNotNull(activity.findViewById(R.id.mood_container));
        assertEquals(20, MyMoodFragment.bmpPicture.getWidth());
        assertTrue(((ImageView) activity.findViewById(R.id.my_mood_picture)).getDrawable() instanceof BitmapDrawable);

        // The second share goes through shareWithTheApp again, which sets the static MainActivity
        // fields anew, so this run does not depend on the first one's state.
        activity = shareWithTheApp(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK));
        assertEquals(LINK, ((TextView) activity.findViewById(R.id.my_mood_link)).getText().toString());
    }

    /**
     * A mood posted from a share by e-mail and Facebook closes MainActivity once both are done,
     * with the results in the order Android hands them back: the Facebook log-in (started last,
     * on top) first, then the e-mail chooser.
     */
    @Test
    public void aShareFromAnotherAppClosesTheAppOnceFacebookAndEmailHaveFinished() {
        GapiGOAccount account = AppTestSupport.logIn();
        account.getGapiMOOD().setShareEmail(true);
        account.getGapiMOOD().setShareFacebook(true);
        MainActivity activity = shareWithTheApp(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK));
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivityForResult() != null) ;

        activity.findViewById(R.id.my_mood_post).performClick();
        Map<Integer, Intent> started = new HashMap<>();
        // Collected into a map keyed by request code, so the wait ends once two distinct codes are
        // present, the Facebook log-in and the e-mail chooser.
        AppTestSupport.waitFor(() -> {
            for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
                started.put(next.requestCode, next.intent);
            }
            return started.size() == 2;
        });

        // After the Facebook result the activity must stay open, since the e-mail result is still
        // pending; only the e-mail result then finishes it.
        shadow.receiveResult(started.get(Share.RESULT_CODE_SHARE_FACEBOOK), Activity.RESULT_OK, null);
        AppTestSupport.idle();
        assertFalse(activity.isFinishing());
        shadow.receiveResult(started.get(Share.SHARE_EMAIL), Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs ShareActivity on the intent of another app (the user last left the app on History)
     * and opens the MainActivity it starts.
     */
    private static MainActivity shareWithTheApp(Intent send) {
        // MainActivity's static fields are set by reflection before launch, so it starts as for a
        // user whose last screen was History; the first test's mood_container check shows the
        // share still opens My Mood.
        ReflectionHelpers.setStaticField(MainActivity.class, "splashScreenAlreadyStarted", true);
        ReflectionHelpers.setStaticField(MainActivity.class, "lastPosition", MainActivity.ITEM_HISTORY);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        assertTrue(share.isFinishing());
        Intent main = shadowOf(share).getNextStartedActivity();
        assertTrue(main.getBooleanExtra(MainActivity.KEY_SHARE_INTENT, false));
        // Built from the very intent ShareActivity started, so the share data reaches MainActivity
        // the way the platform would pass it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        AppTestSupport.idle();
        return activity;
    }
}
