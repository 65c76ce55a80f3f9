/*
 * Drives the sign-up and profile-completion form under Robolectric, from opening to the result it
 * hands back. Each test opens the form through the log-in fragment's sign-up block or through
 * launchActivity from a bare host activity. It then builds the form from the intent the host
 * started for result, and keeps the controller so a test can recreate it. Helpers fill cells, pick
 * dates through the "Birth" dialog and press confirm, idling the main looper after each step so
 * posted work runs. Server answers from ReplacementServer are awaited with waitFor. Outcomes are
 * read from cell errors, the result code, the account singleton, LogScreensSignUpData and the
 * server's stored user map.
 */
package com.norsaria.gapigologsscreens.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapigologscreens.R;
import com.norsaria.gapigologsscreens.LogScreensControllerFragment;
import com.norsaria.gapigologsscreens.parameters.LogScreensParametersSingleton;
import com.norsaria.gapigologsscreens.parameters.SignUpCommonActivityParameterManager;
import com.norsaria.gapigologsscreens.signup.data.LogScreensSignUpData;
import com.norsaria.gapigologsscreens.signup.screens.LogScreensSignUpCGUFragment;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.utils.DateUtils;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ReplacementServer;

/**
 * The sign-up / profile form, opened as the log-in screen and MainActivity open it, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LogScreenSignUpCommonActivityTest {

    /**
     * Bare activity that starts the form for result; its shadow records the started intent that
     * startForm reads back.
     */
    private Activity host;
    /**
     * Set by startForm, and replaced in a test that recreates the form, so helpers always act on
     * the live instance.
     */
    private LogScreenSignUpCommonActivity form;
    /**
     * Kept so a test can recreate the form as a rotation would.
     */
    private ActivityController<LogScreenSignUpCommonActivity> formController;

    @Before
    public void setUp() throws Exception {
        // Started, then reset, so each test begins from the server's reset state whatever an
        // earlier test stored.
        ReplacementServer.start();
        ReplacementServer.reset();
        // The singletons outlive a test and would keep the context of an earlier one
        for (Class<?> singleton : new Class<?>[] {GapiGOAccount.class, GapiGOApplication.class}) {
            // Clearing the static field by reflection makes the next getInstance build a fresh
            // object with this test's context; a renamed field throws NoSuchFieldException and
            // fails setUp.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Parameter flags persist in their singleton too, so they go back to defaults before a
        // test sets its own.
        SignUpCommonActivityParameterManager.getInstance().resetParameter();
        // The under-age case below relies on this minimum of 18.
        LogScreensParametersSingleton.getInstance().setAgeMinimum(18);
        // setup() runs create, start and resume, so the host can start activities at once.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void formRefusesWrongCellsAndCancels() {
        openSignUpFromLogIn();
        // An empty form reports email, password and birth date errors together on the first
        // confirm.
        confirm();
        assertEquals(string(R.string.log_screens_error_invalid_email), cell(R.id.log_screens_sign_up_email_editText).getError());
        assertEquals(string(R.string.log_screens_error_field_empty), cell(R.id.log_screens_sign_up_password).getError());
        assertEquals(string(R.string.log_screens_error_invalid_birthdate), cell(R.id.log_screens_sign_up_birthdate).getError());

        // A three-character password passes the email check but fails the size check.
        fill("ann@mail.test", "abc", "abc");
        confirm();
        assertNull(cell(R.id.log_screens_sign_up_email_editText).getError());
        assertEquals(string(R.string.log_screens_error_password_size), cell(R.id.log_screens_sign_up_password).getError());

        // The two passwords differ only in case, so the comparison is case-sensitive.
        fill("ann@mail.test", "secret", "secreT");
        confirm();
        assertEquals(string(R.string.log_screens_error_no_equals_passwords), cell(R.id.log_screens_sign_up_confirm_password).getError());

        // 17 years old is under the minimum age
        Calendar young = Calendar.getInstance();
        // Current year minus 17, on January 1 (month 0), gives an age of exactly 17 on any run
        // date, one short of the minimum set in setUp.
        young.add(Calendar.YEAR, -17);
        fill("ann@mail.test", "secret", "secret");
        // The password cells are refilled before the date is picked, so only the birth date can
        // fail on this confirm.
        pickBirthDate(young.get(Calendar.YEAR), 0, 1);
        confirm();
        assertEquals(string(R.string.log_screens_error_invalid_birthdate), cell(R.id.log_screens_sign_up_birthdate).getError());

        // The sex is the last mandatory cell
        pickBirthDate(1990, 3, 23);
        confirm();
        assertNull(cell(R.id.log_screens_sign_up_birthdate).getError());
        // A missing sex is reported in an alert dialog, not as a cell error; the terms fragment
        // staying absent shows the submission stopped there.
        assertEquals(string(R.string.log_screens_error_sex_cell_not_filled),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(form.getFragmentManager().findFragmentByTag(LogScreensSignUpCGUFragment.TAG));

        // The cancel menu item finishes the form with the class's own canceled code.
        shadowOf(form).clickMenuItem(R.id.action_cancel);
        assertTrue(form.isFinishing());
        assertEquals(LogScreenSignUpCommonActivity.getRESULT_CANCELED(), shadowOf(form).getResultCode());
    }

    @Test
    public void takenEmailIsMarkedOnItsCell() {
        // Seeds the server with the email the form will submit, so sign-up must be refused.
        ReplacementServer.addUser("ann@mail.test", "secret", null, "F", "1990-04-23");
        openSignUpFromLogIn();
        fillValidForm();
        confirm();
        // The error arrives only after the server answers, so the looper is pumped until it is
        // set.
        waitFor(() -> cell(R.id.log_screens_sign_up_email_editText).getError() != null);
        assertEquals(string(R.string.log_screens_error_email_already_exists),
                cell(R.id.log_screens_sign_up_email_editText).getError());
        assertNull(form.getFragmentManager().findFragmentByTag(LogScreensSignUpCGUFragment.TAG));
    }

    @Test
    public void accountIsCreatedThroughTheTermsPage() {
        openSignUpFromLogIn();
        // Waits until the apps-list WebView has loaded the URL held in the application's
        // url_list_apps setting before the form is filled.
        waitFor(() -> GapiGOApplication.getInstance(form).getSetting("url_list_apps").equals(shadowOf(
                (WebView) form.findViewById(R.id.log_screens_sign_up_checking_account_exist_list_apps)).getLastLoadedUrl()));
        fillValidForm();
        confirm();
        // Accepting requires both the terms fragment and its WebView content to be there.
        waitFor(() -> form.getFragmentManager().findFragmentByTag(LogScreensSignUpCGUFragment.TAG) != null
                && shadowOf((WebView) form.findViewById(R.id.log_screens_sign_up_cgu)).getLastLoadedUrl() != null);

        // Accept opens a confirmation dialog; its positive button starts account creation, which
        // ends by finishing the form.
        shadowOf(form).clickMenuItem(R.id.action_log_screens_sign_up_cgu_accept);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);

        assertEquals(LogScreenSignUpCommonActivity.getRESULT_IS_SUBSCRIBED(), shadowOf(form).getResultCode());
        // Checks the local account first, then the record the server kept for the same email.
        GapiGOAccount account = GapiGOAccount.getInstance(form);
        assertFalse(account.getPublicToken().isEmpty());
        assertEquals("ann@mail.test", account.getProfile().getEmail());
        assertEquals("secret", account.getProfile().getPassword().getValue());
        assertEquals("F", account.getProfile().getGender());
        assertEquals("1990-04-23", DateUtils.convertDateToString(account.getProfile().getDateOfBirth(), "yyyy-MM-dd"));
        Map<String, String> user = ReplacementServer.user("ann@mail.test");
        // The server's user_id must be the decimal string of the account's identifier.
        assertEquals(String.valueOf(account.getIdentifiant()), user.get("user_id"));
        assertEquals("secret", user.get("password"));
        assertEquals("F", user.get("sex"));
        assertEquals("1990-04-23", user.get("birthdate"));
    }

    /**
     * Job 4's picture: a camera app that writes the photo to the form's output file and answers
     * with an empty intent.
     */
    @Test
    public void cameraPhotoOfAnEmptyAnswerIsShown() throws Exception {
        openSignUpFromLogIn();
        ImageView preview = (ImageView) form.findViewById(R.id.take_picture_imageView);
        Drawable placeholder = preview.getDrawable();
        preview.performClick();
        // The picture tap starts a chooser; its first EXTRA_INITIAL_INTENTS entry is the camera
        // intent, which carries the output file URI.
        IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // Writes a 400×400 JPEG at quality 90 to that file, as a camera app would, before the
        // result comes back.
        try (FileOutputStream output = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, output);
        }
        // The answer intent holds no data, so the form can only take the photo from its output
        // file.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        // The preview must no longer hold the placeholder drawable it showed at opening.
        assertNotSame(placeholder, preview.getDrawable());
    }

    @Test
    public void updateAsksOnlyForMissingCells() {
        ReplacementServer.addUser("ann@mail.test", "secret", null, null, null);
        // Logs in directly against the server and copies both tokens into the account, leaving a
        // signed-in account whose profile lacks sex and birth date.
        KeysValuesResponse session = CommonCore.authentification(host, "ann@mail.test", "secret", "");
        GapiGOAccount account = GapiGOAccount.getInstance(host);
        account.setPublicToken(session.getData().get("publicToken"));
        account.setPrivateToken(session.getData().get("privateToken"));
        account.getProfile().setEmail("ann@mail.test");
        account.getProfile().getPassword().setValue("secret");
        // As MainActivity.checkInvalidProfile asks for a profile without birth date and sex
        SignUpCommonActivityParameterManager.getInstance().setMandatoryBirthday(true);
        SignUpCommonActivityParameterManager.getInstance().setMandatorySex(true);
        LogScreenSignUpCommonActivity.launchActivity(host, false, true, false, false, true);
        startForm();

        // The email/password and biometric blocks are hidden; only the birthday and sex block
        // stays.
        assertEquals(View.GONE, form.findViewById(R.id.log_screens_sign_up_email_and_password_linearLayout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.biometric_linearLayout).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.birthday_and_sex_linearLayout).getVisibility());
        // Back does not finish the form while the mandatory cells are empty.
        form.onBackPressed();
        assertFalse(form.isFinishing());

        form.findViewById(R.id.male_image).performClick();
        // Month 11 is December, giving 1985-12-31.
        pickBirthDate(1985, 11, 31);
        confirm();
        waitFor(form::isFinishing);

        // The form reports an update, not a subscription, and the server keeps the password it
        // already had.
        assertEquals(LogScreenSignUpCommonActivity.getRESULT_IS_UPDATED(), shadowOf(form).getResultCode());
        assertEquals("M", account.getProfile().getGender());
        assertEquals("1985-12-31", DateUtils.convertDateToString(account.getProfile().getDateOfBirth(), "yyyy-MM-dd"));
        assertEquals("ann@mail.test", account.getProfile().getEmail());
        Map<String, String> user = ReplacementServer.user("ann@mail.test");
        assertEquals("M", user.get("sex"));
        assertEquals("1985-12-31", user.get("birthdate"));
        assertEquals("secret", user.get("password"));
    }

    @Test
    public void weightAndHeightShownInPoundsAndFeetAreSavedInKgAndCm() {
        // The same 72.5 kg and 180 cm are preset each time; only the display units differ.
        openBiometricForm("lb", "ft");
        assertEquals("159.8 lb", cell(R.id.log_screens_weight).getText().toString());
        assertEquals("5'9\"", cell(R.id.log_screens_height).getText().toString());
        confirm();
        waitFor(() -> form.getFragmentManager().findFragmentByTag(LogScreensSignUpCGUFragment.TAG) != null);
        // Compared with zero delta: the stored weight must be the preset value, not a figure
        // rounded through pounds.
        assertEquals(72.5f, LogScreensSignUpData.getInstance().getWeight(), 0f);
        assertEquals(180, LogScreensSignUpData.getInstance().getHeight());
    }

    /**
     * A unit wheel turned in a dialog dismissed without OK changes nothing (fault: the unit was
     * stored at once, and the next opening of the cell threw).
     */
    @Test
    public void unitWheelOfADismissedDialogChangesNothing() {
        openBiometricForm("kg", "cm");
        // Runs the same sequence on the weight cell, then on the height cell.
        for (int cell : new int[] {R.id.log_screens_sign_up_weight_linearLayout, R.id.log_screens_sign_up_size_linearLayout}) {
            form.findViewById(cell).performClick();
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            List<NumberPicker> wheels = new ArrayList<>();
            // Collects the dialog's NumberPickers in layout order; the third one found is turned.
            findWheels(dialog.getWindow().getDecorView(), wheels);
            // turnWheel notifies the value listener, as a swipe would, so any change-listener side
            // effect takes place.
            turnWheel(wheels.get(2), 1);
            dialog.cancel();
            ShadowLooper.idleMainLooper();
            // Reopening the same cell after the cancel must not throw.
            form.findViewById(cell).performClick();
            ShadowLooper.idleMainLooper();
            ShadowAlertDialog.getLatestDialog().cancel();
        }
        confirm();
        waitFor(() -> form.getFragmentManager().findFragmentByTag(LogScreensSignUpCGUFragment.TAG) != null);
        // After confirm, units and values must be exactly what was preset.
        assertEquals("kg", LogScreensSignUpData.getInstance().getWeightUnit());
        assertEquals(72.5f, LogScreensSignUpData.getInstance().getWeight(), 0f);
        assertEquals("cm", LogScreensSignUpData.getInstance().getHeightUnit());
        assertEquals(180, LogScreensSignUpData.getInstance().getHeight());
    }

    /**
     * A fixed activity level loses its error at the next confirm (fault: it stayed marked).
     */
    @Test
    public void fixedActivityLevelLosesItsError() {
        // With email and activity level mandatory, the first confirm on an empty form marks the
        // activity-level cell.
        SignUpCommonActivityParameterManager.getInstance().setMandatoryEmail(true);
        SignUpCommonActivityParameterManager.getInstance().setMandatoryActivityLevel(true);
        LogScreenSignUpCommonActivity.launchActivity(host, true, true, false, true, true);
        startForm();
        confirm();
        assertEquals(string(R.string.log_screens_error_field_empty), cell(R.id.log_screens_activity_level).getError());

        form.findViewById(R.id.log_screens_sign_up_activity_level_linearLayout).performClick();
        ShadowLooper.idleMainLooper();
        // OK is pressed without touching the dialog, accepting its default level.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        confirm();
        // The cell now has text, and the next confirm must clear its error.
        assertFalse(cell(R.id.log_screens_activity_level).getText().toString().isEmpty());
        assertNull(cell(R.id.log_screens_activity_level).getError());
    }

    /**
     * The activity level dialog open when the form is recreated, as on a rotation, closes instead
     * of throwing at its OK (fault: it lost its cell).
     */
    @Test
    public void activityLevelDialogOpenAtARecreationCloses() {
        SignUpCommonActivityParameterManager.getInstance().setMandatoryActivityLevel(true);
        LogScreenSignUpCommonActivity.launchActivity(host, true, true, false, true, true);
        startForm();
        form.findViewById(R.id.log_screens_sign_up_activity_level_linearLayout).performClick();
        ShadowLooper.idleMainLooper();

        // Recreates with the activity-level dialog open; the fresh instance replaces form.
        form = formController.recreate().get();
        ShadowLooper.idleMainLooper();
        // The dialog fragment must be gone after recreation, not restored.
        assertNull(form.getFragmentManager().findFragmentByTag("activityLevelDialog"));
    }

    /**
     * Opens the sign-up form as the sign-up block of the log-in screen does.
     */
    private void openSignUpFromLogIn() {
        // Adds the log-in controller fragment to the host's content view; the idle lets the commit
        // run so its views exist.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new LogScreensControllerFragment()).commit();
        ShadowLooper.idleMainLooper();
        // The sign-up block starts the form for result from the host.
        host.findViewById(R.id.log_screens_login_block_sign_up).performClick();
        startForm();
    }

    /**
     * Opens a form with the weight and height cells, pre-filled with 72.5 kg and 180 cm shown in
     * the given units.
     */
    private void openBiometricForm(String weightUnit, String heightUnit) {
        LogScreensSignUpData data = LogScreensSignUpData.getInstance();
        // The data singleton is reset and preset before launch so the form reads these values when
        // it is created.
        data.resetAllParameters();
        data.setWeight(72.5f);
        data.setHeight(180);
        data.setWeightUnit(weightUnit);
        data.setHeightUnit(heightUnit);
        // Enables the weight and size cells as optional, so they appear without blocking the
        // submission.
        SignUpCommonActivityParameterManager.getInstance().setOptionalWeight(true);
        SignUpCommonActivityParameterManager.getInstance().setOptionalSize(true);
        LogScreenSignUpCommonActivity.launchActivity(host, true, true, false, true, true);
        startForm();
    }

    /**
     * Starts the form the host asked for, as the system would.
     */
    private void startForm() {
        // Idles first so a launch that was posted has reached startActivityForResult.
        ShadowLooper.idleMainLooper();
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The form must have been started with the class's request code.
        assertEquals(LogScreenSignUpCommonActivity.getRequestCode(), started.requestCode);
        // Builds the form from the recorded intent and runs it to resumed, as the system would.
        formController = Robolectric.buildActivity(LogScreenSignUpCommonActivity.class, started.intent).setup();
        form = formController.get();
    }

    private void fillValidForm() {
        fill("ann@mail.test", "secret", "secret");
        form.findViewById(R.id.female_image).performClick();
        pickBirthDate(1990, 3, 23);
    }

    private void fill(String email, String password, String confirmPassword) {
        // Text is set directly, without focus or key events.
        cell(R.id.log_screens_sign_up_email_editText).setText(email);
        cell(R.id.log_screens_sign_up_password).setText(password);
        cell(R.id.log_screens_sign_up_confirm_password).setText(confirmPassword);
    }

    private void pickBirthDate(int year, int month, int day) {
        form.findViewById(R.id.log_screens_sign_up_birthday_linearLayout).performClick();
        ShadowLooper.idleMainLooper();
        // The date dialog lives in a DialogFragment tagged "Birth"; month is 0-based, as in
        // DatePickerDialog.updateDate.
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) form.getFragmentManager().findFragmentByTag("Birth")).getDialog();
        dialog.updateDate(year, month, day);
        // The positive button hands the date to the form; the idle lets its listener run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void confirm() {
        form.findViewById(R.id.log_screens_sign_up_confirm).performClick();
        // Idles so validation and anything it posts have run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private TextView cell(int id) {
        // Casts to TextView, which also covers EditText cells.
        return (TextView) form.findViewById(id);
    }

    private String string(int id) {
        return form.getString(id);
    }

    private static void findWheels(View view, List<NumberPicker> wheels) {
        // Checked before ViewGroup because NumberPicker is itself a ViewGroup; this stops the
        // search descending into its inner views.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            // Depth-first in child order, so the list follows the dialog's layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /**
     * Moves a wheel as a swipe does, telling its value listener.
     */
    private static void turnWheel(NumberPicker wheel, int value) {
        try {
            // The public setValue does not call OnValueChangeListener; the private
            // setValueInternal with notify true does.
            Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            setValue.setAccessible(true);
            setValue.invoke(wheel, value, true);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test instead of being skipped silently.
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results to it).
     */
    static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline; the condition is checked before the deadline, so one already true
        // returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            // Runs what background work has posted to the main looper, then sleeps 10 ms so that
            // work can progress.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption fails the test rather than ending the wait early.
                throw new AssertionError(e);
            }
        }
    }
}
