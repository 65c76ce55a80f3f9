/*
 * Checks the profile screen of MainActivity from editing to update, with AppTestSupport for
 * log-in, opening and waiting. The main test sets a location on the address screen, feeds the
 * profile fragment's geocoder a known result, then edits names, birth date, sex and picture. On
 * update it checks the confirmation dialog, the server's user record, the account profile, the
 * cached picture file and the drawer header. A second test checks the sex dialog across
 * recreation.
 */
package com.norsaria.gapimood.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.profile.GapiGOAccountProfile;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.gapimood.profile.map.AddressFragment;
import com.norsaria.utils.DateUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @After
    public void tearDown() {
        // Process state is reset after each test so singletons do not carry over.
        AppTestSupport.resetProcess();
    }

    /**
     * Job 10: the address set on its screen is shown geocoded with all its lines; the edited
     * names, birth date, sex and picture go to the server and the account on update, the picture
     * is cached, and the drawer header shows the new pseudo.
     */
    @Test
    public void editedProfileGoesToServerAndAccountAndTheHeaderFollows() {
        GapiGOAccount account = AppTestSupport.logIn();
        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_PROFILE);
        // The profile loads behind a progress dialog fragment; edits wait until it is gone.
        waitForProgressToEnd(activity);

        activity.findViewById(R.id.profile_address).performClick();
        AppTestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag(AddressFragment.TAG) != null);
        ((EditText) activity.findViewById(R.id.address_latitude)).setText("48.85");
        ((EditText) activity.findViewById(R.id.address_longitude)).setText("2.35");
        // The profile comes back and geocodes the location on the AsyncTask queue, which is held
        // until its new Geocoder knows the address.
        CountDownLatch geocoderReady = AppTestSupport.holdAsyncTasks();
        activity.findViewById(R.id.address_save).performClick();
        // Saving brings the profile back, and the idle lets it create its Geocoder before the
        // result is injected.
        AppTestSupport.idle();
        ProfileFragment profile = (ProfileFragment) activity.getFragmentManager().findFragmentByTag("GapiMood");
        Address address = new Address(Locale.FRANCE);
        address.setAddressLine(0, "1 Rue de Rivoli");
        address.setAddressLine(1, "75001 Paris");
        address.setCountryName("France");
        // Sets the fragment's private geocoder field through its shadow, so the reverse lookup
        // returns this three-line address.
        shadowOf((Geocoder) ReflectionHelpers.getField(profile, "geocoder")).setFromLocation(Arrays.asList(address));
        geocoderReady.countDown();
        AppTestSupport.waitFor(() -> text(activity, R.id.profile_address_detail).length() > 0);
        // The address lines and the country are joined with ", " in order.
        assertEquals("1 Rue de Rivoli, 75001 Paris, France", text(activity, R.id.profile_address_detail));
        // Latitude is compared with a 0.001 tolerance, as "48.85" is stored as a float.
        assertEquals(48.85f, account.getProfile().getAddress().getLatitude(), 0.001f);
        waitForProgressToEnd(activity);

        ((EditText) activity.findViewById(R.id.profile_firstname)).setText("Ann");
        ((EditText) activity.findViewById(R.id.profile_surname)).setText("Smith");
        ((EditText) activity.findViewById(R.id.profile_pseudo)).setText("annie");
        activity.findViewById(R.id.profile_birthdate).performClick();
        // Calendar.FEBRUARY is month 1, so the date sent is 1985-02-01; the dialog is dismissed
        // explicitly after OK.
        DialogFragment birth = AppTestSupport.waitForDialog(activity, "Birth");
        ((DatePickerDialog) birth.getDialog()).updateDate(1985, Calendar.FEBRUARY, 1);
        ((DatePickerDialog) birth.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        birth.dismiss();
        activity.findViewById(R.id.profile_sex).performClick();
        AlertDialog sex = (AlertDialog) AppTestSupport.waitForDialog(activity, "SexDialogFragment").getDialog();
        // Checks item 0 of the sex list; the cell must show the first entry of R.array.sex, which
        // the server later stores as "M".
        sex.getListView().setItemChecked(0, true);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(activity.getResources().getStringArray(R.array.sex)[0], text(activity, R.id.profile_sex));

        activity.findViewById(R.id.profile_picture).performClick();
        // The picture tap must start a chooser.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The chooser answers with a 300×300 red bitmap in the "data" extra, the thumbnail form of
        // a camera result.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        shadowOf(activity).clickMenuItem(R.id.action_update_profil);
        // Update ends with the confirmation message in the simple dialog.
        DialogFragment result = AppTestSupport.waitForDialog(activity, SimpleDialogFragment.TAG);
        assertEquals(activity.getString(R.string.dialog_profil_confirm_update),
                ((TextView) result.getDialog().findViewById(android.R.id.message)).getText().toString());

        Map<String, String> user = ReplacementServer.user(AppTestSupport.EMAIL);
        assertEquals("Ann", user.get("first_name"));
        assertEquals("Smith", user.get("last_name"));
        assertEquals("annie", user.get("pseudo"));
        assertEquals("M", user.get("sex"));
        assertEquals("1985-02-01", user.get("birthdate"));
        // The server stores the picture under a /pictures/ path.
        assertTrue(user.get("picture").startsWith("/pictures/"));

        GapiGOAccountProfile stored = account.getProfile();
        assertEquals("annie", stored.getUsername());
        assertEquals("M", stored.getGender());
        assertEquals("1985-02-01", DateUtils.convertDateToString(stored.getDateOfBirth(), "yyyy-MM-dd"));
        // The account's picture URL ends with the server path; its last segment must exist as a
        // file under "picture/" in the external cache.
        assertTrue(stored.getURLPicture().endsWith(user.get("picture")));
        String name = stored.getURLPicture().substring(stored.getURLPicture().lastIndexOf('/') + 1);
        assertTrue(new File(activity.getExternalCacheDir(), "picture/" + name).isFile());

        // After an idle, the first drawer row's title shows the new pseudo.
        AppTestSupport.idle();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals("annie", ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.title))
                .getText().toString());
    }

    /**
     * The sex dialog open when MainActivity is recreated closes instead of throwing (fault: it
     * lost the cell that it reads).
     */
    @Test
    public void sexDialogOpenAtARecreationCloses() {
        AppTestSupport.logIn();
        ActivityController<MainActivity> app = AppTestSupport.launchAt(MainActivity.ITEM_PROFILE);
        AppTestSupport.idle();
        waitForProgressToEnd(app.get());
        app.get().findViewById(R.id.profile_sex).performClick();
        AppTestSupport.waitForDialog(app.get(), "SexDialogFragment");

        // Recreates with the sex dialog open; it must not come back.
        app.recreate();
        AppTestSupport.idle();
        assertNull(app.get().getFragmentManager().findFragmentByTag("SexDialogFragment"));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForProgressToEnd(MainActivity activity) {
        // Waits until no fragment is tagged "ProgressDialogFragment", so the loading has ended.
        AppTestSupport.waitFor(() -> activity.getFragmentManager().findFragmentByTag("ProgressDialogFragment") == null);
    }
}
