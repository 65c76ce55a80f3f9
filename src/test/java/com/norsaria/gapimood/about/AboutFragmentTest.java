/*
 * Opens the information screen of a logged-in user, checks the version text, and clicks its four
 * buttons one after another. Recommend and contact must each start a chooser; chooserTarget checks
 * that and unwraps the e-mail intent inside. Rate and the web-site button start view intents
 * directly. Every click is followed by reading the next started activity, so the order of clicks
 * matters.
 */
package com.norsaria.gapimood.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /**
     * Resets the process so the logged-in account does not reach other tests.
     */
    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 17: the version is shown; recommend and contact start e-mail choosers (the
     * recommendation signed with the user's name, here his e-mail), rate opens the store and the
     * web-site button the vendor's page.
     */
    @Test
    public void versionShownAndEachButtonStartsItsIntent() {
        // As after a log-in, the account knows its e-mail; this user has no name or pseudo.
        AppTestSupport.logIn().getProfile().setEmail(AppTestSupport.EMAIL);
        // open skips the splash and shows the information screen right away.
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_INFORMATION);
        assertEquals("GapiMOOD version 1.0", ((TextView) activity.findViewById(R.id.about_name)).getText().toString());

        // The subject is expected to start with the e-mail, since this user has neither name nor
        // pseudo to sign with.
        activity.findViewById(R.id.about_recommand).performClick();
        Intent recommend = chooserTarget(activity);
        assertEquals("mailto:", recommend.getDataString());
        assertEquals(AppTestSupport.EMAIL + " recommends GapiMOOD", recommend.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.about_contact_us).performClick();
        // Only the first recipient of the contact intent is checked.
        Intent contact = chooserTarget(activity);
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("support@vendor.example", contact.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Rate starts its intent with no chooser: a market URI built from the package name.
        activity.findViewById(R.id.about_mark).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        activity.findViewById(R.id.about_norsaria).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // Only the scheme of the web-site address is checked.
        assertTrue(site.getDataString().startsWith("https://"));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes the next one
     * started. The assertion fails if that intent is not a chooser.
     */
    private static Intent chooserTarget(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
