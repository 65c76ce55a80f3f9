package com.norsaria.gapimood.mymood;

import android.content.Context;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.restgapigo.commoncore.CommonCore;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

import static org.junit.Assert.fail;

/**
 * Test helper: one account on the replacement server whose session is stored in GapiGOAccount,
 * and MainActivity opened past the splash on a drawer screen, as after a log-in.
 */
public final class MoodSession {

    public static final String EMAIL = "mood@localhost.test";

    private MoodSession() {
    }

    /**
     * Resets the server and the account singletons, creates the account and stores its tokens.
     * The account has bought the unlimited access, so that no interstitial covers the screens.
     */
    public static GapiGOAccount logIn() {
        Context context = RuntimeEnvironment.getApplication();
        ReplacementServer.start();
        ReplacementServer.reset();
        long userId = ReplacementServer.addUser(EMAIL, "secret1", null, "F", "1990-04-23");
        ReplacementServer.addPurchase(userId, PurchaseManager.SKU_FULL_VERSION, "2024-01-01", "");
        ReflectionHelpers.setStaticField(GapiGOAccount.class, "instance", null);
        ReflectionHelpers.setStaticField(GapiGOApplication.class, "instance", null);
        GapiGOApplication.getInstance(context).init(39, "1.0", 1);
        MyMoodFragment.setPicture(null);
        MyMoodFragment.setShareLink(null);

        Map<String, String> session = CommonCore.authentification(context, EMAIL, "secret1", "").getData();
        GapiGOAccount account = GapiGOAccount.getInstance(context);
        account.setPublicToken(session.get("publicToken"));
        account.setPrivateToken(session.get("privateToken"));
        account.setIdentifiant(Long.parseLong(session.get("user_id")));
        account.setFullAccess(true);
        PurchaseManager.getInstance(context).removeGoodPurchased(PurchaseManager.SKU_FULL_VERSION);
        PurchaseManager.getInstance(context).removeGoodPurchased(PurchaseManager.SKU_MONTHLY_SUBSCRIPTION);
        account.getGapiMOOD().setShareEmail(false);
        account.getGapiMOOD().setShareMMS(false);
        account.getGapiMOOD().setShareFacebook(false);
        account.getGapiMOOD().setShareTwitter(false);
        return account;
    }

    /**
     * Opens MainActivity on the drawer screen at this position, the splash already shown.
     */
    public static MainActivity open(int item) {
        ReflectionHelpers.setStaticField(MainActivity.class, "splashScreenAlreadyStarted", true);
        ReflectionHelpers.setStaticField(MainActivity.class, "lastPosition", item);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Puts MainActivity's statics back to a first start.
     */
    public static void close() {
        ReflectionHelpers.setStaticField(MainActivity.class, "splashScreenAlreadyStarted", false);
        ReflectionHelpers.setStaticField(MainActivity.class, "lastPosition", -1);
        MyMoodFragment.setPicture(null);
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results there).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
