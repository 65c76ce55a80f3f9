package com.norsaria.gapigologsscreens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.LocalIdentity;
import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapigologsscreens.parameters.SignUpCommonActivityParameterManager;
import com.norsaria.gapigologsscreens.signup.LogScreenSignUpCommonActivity;
import com.norsaria.gapigologsscreens.signup.data.LogScreensSignUpData;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.utils.DateUtils;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ReplacementServer;

/**
 * The log-in screen as the app shows it after the splash, and what MainActivity does with its
 * outcome, against the replacement server and the Facebook stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LogScreensLogInFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Reset before and after each test, so a session or singleton left by one test cannot make
        // another pass or fail.
        AppTestSupport.resetProcess();
    }

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * Job 2: empty cells and a wrong password are refused; the right one stores the session,
     * fetches the profile, names the user in the drawer and opens My Mood; the next start logs in
     * again by itself.
     */
    @Test
    public void logInByEmailOpensMyMoodAndTheNextStartLogsInAgain() {
        ReplacementServer.addUser(AppTestSupport.EMAIL, AppTestSupport.PASSWORD, null, "F", "1990-04-23");
        startAtLogInScreen();

        // Waits for the password cell's error, then checks that the e-mail cell is refused too.
        logIn("", "");
        AppTestSupport.waitFor(() -> text(R.id.log_screens_login_password).getError() != null);
        assertEquals(activity.getString(R.string.log_screens_error_invalid_email), text(R.id.log_screens_login_email).getError());

        logIn(AppTestSupport.EMAIL, "wrong");
        // A wrong password shows a dialog, not a cell error.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.log_screens_error_connection_user), latestDialogMessage());

        logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.mood_container) != null);
        GapiGOAccount account = GapiGOAccount.getInstance(activity);
        // A non-empty public token shows that the session was stored.
        assertFalse(account.getPublicToken().isEmpty());
        assertEquals("F", account.getProfile().getGender());
        assertEquals("1990-04-23", DateUtils.convertDateToString(account.getProfile().getDateOfBirth(), "yyyy-MM-dd"));
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Item 0 of the drawer is the header; it is built with no view to reuse.
        TextView header = (TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.title);
        assertEquals(AppTestSupport.EMAIL, header.getText().toString());

        // The next start, in a fresh process, logs in again by itself
        AppTestSupport.resetProcess();
        AppTestSupport.startLoggedIn(AppTestSupport.EMAIL);
    }

    /**
     * Job 3: "reset password" refuses an empty or invalid e-mail on its cell, and shows the
     * server's message for an account's e-mail.
     */
    @Test
    public void resetPasswordShowsTheServersMessage() {
        ReplacementServer.addUser(AppTestSupport.EMAIL, AppTestSupport.PASSWORD, null, "F", "1990-04-23");
        startAtLogInScreen();
        openAccountBlock();

        resetPassword("");
        assertEquals(activity.getString(R.string.log_screens_error_field_empty), text(R.id.log_screens_login_email).getError());
        // An address without a domain is refused like an empty one.
        resetPassword("mood@");
        assertEquals(activity.getString(R.string.log_screens_error_invalid_email), text(R.id.log_screens_login_email).getError());
        // Both refusals stay on the cell: no request is sent, so no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        resetPassword(AppTestSupport.EMAIL);
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The text comes from the server, so it is compared literally, not with a string resource.
        assertEquals("An e-mail to choose a new password has been sent to " + AppTestSupport.EMAIL + ".", latestDialogMessage());
    }

    /**
     * Job 4, MainActivity's side: the sign-up block opens the whole form, and the form's
     * "subscribed" result opens My Mood.
     */
    @Test
    public void signUpBlockOpensTheFormAndItsResultOpensMyMood() {
        startAtLogInScreen();
        activity.findViewById(R.id.log_screens_login_block_sign_up).performClick();
        IntentForResult form = nextForm();
        // isCreateUser true is the creation form, which asks for all four fields.
        assertTrue(form.intent.getBooleanExtra("isCreateUser", false));
        SignUpCommonActivityParameterManager flags = SignUpCommonActivityParameterManager.getInstance();
        assertTrue(flags.getMandatoryEmail() && flags.getMandatoryPassword() && flags.getMandatorySex() && flags.getMandatoryBirthday());

        // With a gender the account is complete, so My Mood opens with no update form.
        subscribe(form, "F");
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.mood_container) != null);
    }

    /**
     * Job 4 with job 6: a new account that the server holds without a gender gets the update
     * form, and My Mood waits for its result.
     */
    @Test
    public void signUpWithoutGenderOpensTheUpdateFormAlone() {
        startAtLogInScreen();
        activity.findViewById(R.id.log_screens_login_block_sign_up).performClick();
        // A null gender: the server holds the new account without one.
        subscribe(nextForm(), null);
        // The second form, with isCreateUser false, is the update form.
        assertFalse(nextForm().intent.getBooleanExtra("isCreateUser", true));
        AppTestSupport.idle();
        // After the queue is idle My Mood is still absent: it waits for the update form's result.
        assertNull(activity.findViewById(R.id.mood_container));
    }

    /**
     * Job 5: an unknown Facebook id, once "create account" is confirmed, opens the sign-up form
     * filled from Facebook; a known one logs in and opens My Mood.
     */
    @Test
    public void facebookLogsInAKnownIdAndOffersTheFormToAnUnknownOne() {
        startAtLogInScreen();
        logInWithFacebook();
        // The local identity's id is not on the server yet, so the create-account question comes
        // first.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.log_screens_dialog_sign_up_confirm_create_account_message), latestDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IntentForResult form = nextForm();
        assertTrue(form.intent.getBooleanExtra("isCreateUser", false));
        LogScreensSignUpData data = LogScreensSignUpData.getInstance();
        assertEquals(LocalIdentity.ID, data.getFacebookId());
        assertEquals(LocalIdentity.EMAIL, data.getEmail());
        assertEquals(LocalIdentity.LAST_NAME, data.getLastname());
        assertEquals("1990-04-23", DateUtils.convertDateToString(data.getBirthDate(), "yyyy-MM-dd"));
        assertNotNull(data.getPicture());
        // The birth date comes from Facebook and the password is generated: neither is asked
        SignUpCommonActivityParameterManager flags = SignUpCommonActivityParameterManager.getInstance();
        // Password and birth date are not asked; the gender still is.
        assertFalse(flags.getMandatoryPassword() || flags.getMandatoryBirthday());
        assertTrue(flags.getMandatorySex());

        // Registering the id makes the second attempt a known one; the account has no password.
        ReplacementServer.addUser(LocalIdentity.EMAIL, "", LocalIdentity.ID, "M", "1990-04-23");
        logInWithFacebook();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.mood_container) != null);
        assertEquals(LocalIdentity.ID, GapiGOAccount.getInstance(activity).getProfile().getFacebookId());
    }

    /**
     * Job 6: an account without a gender logs in; the update form asks for it alone, and its
     * "updated" result opens My Mood.
     */
    @Test
    public void profileWithoutGenderIsCompletedBeforeMyMood() {
        // The account has no gender, so the log-in leads to the update form.
        ReplacementServer.addUser(AppTestSupport.EMAIL, AppTestSupport.PASSWORD, null, null, "1990-04-23");
        startAtLogInScreen();
        logIn(AppTestSupport.EMAIL, AppTestSupport.PASSWORD);
        IntentForResult form = nextForm();
        assertFalse(form.intent.getBooleanExtra("isCreateUser", true));
        SignUpCommonActivityParameterManager flags = SignUpCommonActivityParameterManager.getInstance();
        assertTrue(flags.getMandatorySex());
        // Only the gender is asked; the other fields are already known.
        assertFalse(flags.getMandatoryEmail() || flags.getMandatoryBirthday() || flags.getMandatoryPassword());
        assertNull(activity.findViewById(R.id.mood_container));

        // Ends the update form with "updated", as the form would.
        shadowOf(activity).receiveResult(form.intent, LogScreenSignUpCommonActivity.getRESULT_IS_UPDATED(), null);
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.mood_container) != null);
    }

    /**
     * Launches the app as the launcher does (intro already seen) and waits for the log-in screen
     * once the start check has found no session.
     */
    private void startAtLogInScreen() {
        // With the intro marked as seen, the launch goes to the start check and then the log-in
        // screen.
        GapiGOApplication.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        activity = AppTestSupport.launch();
        // The null check comes first because the indicator may not be inflated yet; GONE means the
        // start check is over.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.log_screens_loader_indicator) != null
                && activity.findViewById(R.id.log_screens_loader_indicator).getVisibility() == View.GONE);
    }

    /** Opens the account block (collapsed at start). */
    private void openAccountBlock() {
        // A height of 0 means collapsed; a click on an open block would close it, hence the check.
        if (activity.findViewById(R.id.log_screens_login_block_account_content).getHeight() == 0) {
            activity.findViewById(R.id.log_screens_login_block_account_header).performClick();
            AppTestSupport.idle();
        }
    }

    /** Types the e-mail and password and taps GO. */
    private void logIn(String email, String password) {
        openAccountBlock();
        text(R.id.log_screens_login_email).setText(email);
        text(R.id.log_screens_login_password).setText(password);
        activity.findViewById(R.id.log_screens_login_validate).performClick();
    }

    private void resetPassword(String email) {
        text(R.id.log_screens_login_email).setText(email);
        // The reset link reads only the e-mail cell.
        activity.findViewById(R.id.reset_password_text_view).performClick();
        AppTestSupport.idle();
    }

    /**
     * Taps the Facebook button and completes the stand-in's log-in, whose result MainActivity
     * hands to the log screens.
     */
    private void logInWithFacebook() {
        activity.findViewById(R.id.log_screens_login_facebook).performClick();
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // RESULT_OK completes the local Facebook log-in started for result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Two passes let work posted during the first one run as well.
        AppTestSupport.idle();
        AppTestSupport.idle();
    }

    /**
     * Stands for the sign-up form: it has created the account with this gender and stored its
     * session and e-mail, and it ends with "subscribed"; subscribed() fetches the rest of the
     * profile.
     */
    private void subscribe(IntentForResult form, String sex) {
        // Added before authenticating, so the session below is a real one from the replacement
        // server.
        ReplacementServer.addUser(AppTestSupport.EMAIL, AppTestSupport.PASSWORD, null, sex, "1990-04-23");
        Map<String, String> session = CommonCore.authentification(activity, AppTestSupport.EMAIL, AppTestSupport.PASSWORD, "").getData();
        GapiGOAccount account = GapiGOAccount.getInstance(activity);
        account.setPublicToken(session.get("publicToken"));
        account.setPrivateToken(session.get("privateToken"));
        account.getProfile().setEmail(AppTestSupport.EMAIL);
        // Ends the form with "subscribed"; MainActivity then fetches the rest of the profile.
        shadowOf(activity).receiveResult(form.intent, LogScreenSignUpCommonActivity.getRESULT_IS_SUBSCRIBED(), null);
    }

    /** Waits for MainActivity to open the sign-up / profile form for its result. */
    private IntentForResult nextForm() {
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        // Class and request code are checked, so any other activity started for result fails here.
        assertEquals(LogScreenSignUpCommonActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(LogScreenSignUpCommonActivity.getRequestCode(), form.requestCode);
        return form;
    }

    private String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }
}
