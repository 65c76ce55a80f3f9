package com.norsaria.gapimood;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.norsaria.adngine.controller.AdController;
import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapigologsscreens.facebook.LogScreensFacebook;
import com.norsaria.gapigorating.GapiGORatingController;
import com.norsaria.gapimood.holdertask.HolderTask;
import com.norsaria.gapimood.mymood.MyMoodFragment;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.gapimood.premium.util.IabHelper;
import com.norsaria.gapimood.sharemood.Share;
import com.norsaria.restgapigo.commoncore.CommonCore;

import java.time.Duration;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/**
 * Shared steps of the app's job tests: a fresh process, the start the launcher makes, and waiting
 * for the app's real timers and worker threads.
 */
public final class AppTestSupport {

    public static final String EMAIL = "mood@localhost.test";

    public static final String PASSWORD = "secret1";

    /** An account that has bought nothing (see {@link #logInWithoutPremium()}). */
    public static final String FREE = "free@localhost.test";

    private AppTestSupport() {
    }

    /**
     * Puts the process back to a fresh start: the app's statics and singletons (Robolectric
     * resets only the framework's), the replacement server's state and the stand-ins' sessions.
     */
    public static void resetProcess() {
        // The app's tasks still running from before end first, on the old state: they read the
        // account only when they start.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Tasks still running from before finish first, on the old state. The idle that follows
        // then delivers their results before the state is reset.
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        idle();
        ReplacementServer.start();
        ReplacementServer.reset();
        ReflectionHelpers.setStaticField(MainActivity.class, "splashScreenAlreadyStarted", false);
        ReflectionHelpers.setStaticField(MainActivity.class, "lastPosition", -1);
        ReflectionHelpers.setStaticField(MainActivity.class, "firstLaunch", 0);
        ReflectionHelpers.setStaticField(MainActivity.class, "adInterstitialBeginDisplayed", false);
        // The singletons are nulled so the next getInstance builds them on this test's context.
        ReflectionHelpers.setStaticField(GapiGOApplication.class, "instance", null);
        ReflectionHelpers.setStaticField(GapiGOAccount.class, "instance", null);
        ReflectionHelpers.setStaticField(AdController.class, "controller", null);
        ReflectionHelpers.setStaticField(PurchaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PurchaseManager.class, "inventory", null);
        // Set to a new empty list rather than null.
        ReflectionHelpers.setStaticField(PurchaseManager.class, "goodsPurchased", new LinkedList<String>());
        ReflectionHelpers.setStaticField(HolderTask.class, "instance", null);
        ReflectionHelpers.setStaticField(Share.class, "instance", null);
        ReflectionHelpers.setStaticField(GapiGORatingController.class, "instance", null);
        ReflectionHelpers.setStaticField(LogScreensFacebook.class, "instance", null);
        MyMoodFragment.setPicture(null);
        MyMoodFragment.setShareLink(null);
        IabHelper.setPurchaseForTest(null, null, 0);
        LoginManager.getInstance().logOut();
    }

    /** Launches MainActivity with the launcher's intent. */
    public static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds the queue of the app's AsyncTasks, so a task started from now on waits until the latch
     * returned is counted down.
     */
    public static CountDownLatch holdAsyncTasks() {
        CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs one task at a time. This task blocks its head, so every later
        // task sent there waits for the latch. Tasks sent straight to the thread pool are not
        // held.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the worker thread still sees it.
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    /** Waits up to 15 s for the condition; see {@link #waitFor(BooleanSupplier, long)}. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 15000);
    }

    /**
     * Waits, in real time, until the condition holds, running the main looper meanwhile (the
     * splash timer, AsyncTasks and worker threads of the app are real threads).
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // idleFor moves the looper clock 50 ms each round, so delayed posts such as the splash
            // timer come due along with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more, so one met on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Starts the app as a user who logged in on this device before: the account exists on the
     * server, its e-mail and password are kept in the account, and the start logs in again by
     * itself; returns once My Mood is shown. The intro has already been seen.
     */
    public static MainActivity startLoggedIn(String email) {
        ReplacementServer.addUser(email, PASSWORD, null, "F", "1990-04-23");
        GapiGOAccount account = GapiGOAccount.getInstance(RuntimeEnvironment.getApplication());
        account.getProfile().setEmail(email);
        account.getProfile().getPassword().setValue(PASSWORD);
        // With the first launch already done, the start skips the intro.
        GapiGOApplication.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        final MainActivity activity = launch();
        // My Mood's container appears only after the automatic log-in has gone through.
        waitFor(() -> activity.findViewById(R.id.mood_container) != null, 15000);
        return activity;
    }

    /**
     * A fresh process with one account of EMAIL on the server whose session is stored in
     * GapiGOAccount, as after a log-in. The account has bought the unlimited access, so that no
     * interstitial covers the screens; no share channel is chosen.
     */
    public static GapiGOAccount logIn() {
        resetProcess();
        Context context = RuntimeEnvironment.getApplication();
        long userId = ReplacementServer.addUser(EMAIL, PASSWORD, null, "F", "1990-04-23");
        // The unlimited-access purchase belongs to EMAIL's user id, so logInWithoutPremium's FREE
        // account has none.
        ReplacementServer.addPurchase(userId, PurchaseManager.SKU_FULL_VERSION, "2024-01-01", "");
        GapiGOApplication.getInstance(context).init(39, "1.0", 1);

        Map<String, String> session = CommonCore.authentification(context, EMAIL, PASSWORD, "").getData();
        GapiGOAccount account = GapiGOAccount.getInstance(context);
        account.setPublicToken(session.get("publicToken"));
        account.setPrivateToken(session.get("privateToken"));
        // Throws NumberFormatException if the session carries no numeric user_id.
        account.setIdentifiant(Long.parseLong(session.get("user_id")));
        account.setFullAccess(true);
        // No share channel is chosen.
        account.getGapiMOOD().setShareEmail(false);
        account.getGapiMOOD().setShareMMS(false);
        account.getGapiMOOD().setShareFacebook(false);
        account.getGapiMOOD().setShareTwitter(false);
        return account;
    }

    /** Opens MainActivity on the drawer screen at this position, as the app resumes past the splash. */
    public static MainActivity open(int item) {
        MainActivity activity = launchAt(item).get();
        idle();
        return activity;
    }

    /** As {@link #open(int)}, but returns the controller of MainActivity's lifecycle, untouched by idling. */
    public static ActivityController<MainActivity> launchAt(int item) {
        // Marking the splash as already started makes the launch go straight to the drawer screen
        // stored in lastPosition.
        ReflectionHelpers.setStaticField(MainActivity.class, "splashScreenAlreadyStarted", true);
        ReflectionHelpers.setStaticField(MainActivity.class, "lastPosition", item);
        // The main looper is not run here, so callers can still act before anything posted runs.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** As {@link #logIn()}, but the session stored is the one of FREE, an account that has bought nothing. */
    public static GapiGOAccount logInWithoutPremium() {
        // EMAIL and its purchase stay on the server; only the stored session becomes FREE's.
        GapiGOAccount account = logIn();
        ReplacementServer.addUser(FREE, PASSWORD, null, "F", "1990-04-23");
        Map<String, String> session = CommonCore.authentification(RuntimeEnvironment.getApplication(), FREE, PASSWORD, "").getData();
        account.setPublicToken(session.get("publicToken"));
        account.setPrivateToken(session.get("privateToken"));
        account.setIdentifiant(Long.parseLong(session.get("user_id")));
        account.setFullAccess(false);
        return account;
    }

    /** Waits until the dialog fragment with this tag shows its dialog, and returns it. */
    public static DialogFragment waitForDialog(MainActivity activity, String tag) {
        // The fragment is found before its dialog is created, so both are waited for.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the date cell and picks this date in the date picker it opens. */
    public static void pickDate(MainActivity activity, int cell, int year, int month, int day) {
        activity.findViewById(cell).performClick();
        DialogFragment picker = waitForDialog(activity, "DatePickerDialogFragment");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fragment is dismissed and waited for until gone, so the next pickDate finds a new
        // picker, not this one.
        picker.dismiss();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("DatePickerDialogFragment") == null);
    }
}
