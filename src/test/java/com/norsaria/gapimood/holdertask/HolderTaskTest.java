/*
 * Robolectric tests of the work MainActivity does against the replacement server when it opens and
 * resumes. One test checks that a blocking new version shows a dialog whose cancel button finishes
 * the app. The other checks that profile, picture, location and purchases are refreshed from the
 * server and that the device is subscribed. Server data is changed through the REST clients before
 * the activity opens. The test then polls the shared account object until the refreshed values
 * appear. ReplacementServer holds the version, purchases and device subscriptions that the
 * assertions read.
 */
package com.norsaria.gapimood.holdertask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.restgapigo.gapimood.GapiMood;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class HolderTaskTest {

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 21: when the server knows a newer, blocking version, the update dialog shows and its
     * cancel button closes the app.
     */
    @Test
    public void aBlockingNewVersionClosesTheAppOnCancel() {
        AppTestSupport.logIn();
        // Marks version "2.0" as blocking on the server, so the app must offer only the locked
        // update message.
        ReplacementServer.setLatestVersion("2.0", true);
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        // The version check runs asynchronously, so the test waits until an alert dialog exists.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_new_version_available_lock), shadowOf(dialog).getMessage().toString());

        // The negative button is cancel; on a blocking version it must finish the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Job 24: each resume refreshes profile, picture, location and purchases from the server and
     * subscribes the device with the context service.
     */
    @Test
    public void eachResumeRefreshesTheAccountAndSubscribesTheDevice() {
        GapiGOAccount account = AppTestSupport.logIn();
        Context context = RuntimeEnvironment.getApplication();
        String pub = account.getPublicToken();
        String priv = account.getPrivateToken();
        // Changes made from another device since the last start.
        CommonCore.updateUser(context, pub, priv, AppTestSupport.EMAIL, "Doe", "Jane", "", "F", "", "1990-04-23");
        CommonCore.setUserPicture(context, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), pub, priv);
        // Longitude 2.35 and latitude 48.85; the refresh is expected to bring latitude 48.85 into
        // the profile address.
        GapiMood.setUserMood(context, pub, priv, 0, 2.35, 48.85, 100, 0, 0, 0, 0, 0, 0, "Paris", "2024-05-01 10:00:00");
        LocalDate today = LocalDate.now();
        // A monthly subscription that began five days ago and ends in 25 days, so it is active
        // today.
        ReplacementServer.addPurchase(account.getIdentifiant(), PurchaseManager.SKU_MONTHLY_SUBSCRIPTION,
                today.minusDays(5).toString(), today.plusDays(25).toString());

        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        // The refresh runs in the background, so the test polls until every refreshed value and
        // the downloaded picture file are present.
        AppTestSupport.waitFor(() -> account.getProfile().getFirstName().equals("Jane")
                && account.getProfile().getAddress().getLatitude() == 48.85f
                && account.getSubscriptionProductId().equals(PurchaseManager.SKU_MONTHLY_SUBSCRIPTION)
                && !account.getProfile().getURLPicture().isEmpty() && cachedPicture(activity, account).exists());
        List<Map<String, String>> devices = ReplacementServer.subscribedDevices();
        // Exactly one subscription after the first resume, carrying the app's name and release.
        assertEquals(1, devices.size());
        assertEquals("GapiMOOD", devices.get(0).get("appname"));
        assertEquals("1.0", devices.get(0).get("apprelease"));

        // A second server-side change, followed by pause and resume, shows the refresh runs again
        // on each resume and not only at start.
        CommonCore.updateUser(context, pub, priv, AppTestSupport.EMAIL, "Doe", "Ann", "", "F", "", "1990-04-23");
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        AppTestSupport.waitFor(() -> account.getProfile().getFirstName().equals("Ann"));
    }

    /** The file the refresh downloads the profile picture to: picture/<last segment of its URL>. */
    private static File cachedPicture(MainActivity activity, GapiGOAccount account) {
        String url = account.getProfile().getURLPicture();
        // The file name is the part of the picture URL after its last slash.
        return new File(activity.getExternalCacheDir(), MainActivity.CACHE_DIRECTORY_PICTURE + "/" + url.substring(url.lastIndexOf('/') + 1));
    }
}
