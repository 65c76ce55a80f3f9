/*
 * Robolectric tests of mood pictures kept in shared storage under Pictures/GapiMOOD. One test
 * posts a mood with a picture and checks the history row's camera opens the saved file. If that
 * file is deleted, the row downloads it again under the same name. The other test calls
 * downloadMoodPicture repeatedly and checks how many files stay for a free user and for a
 * full-access one. directory and saved are the shared view of that folder, and saved returns an
 * empty array when it does not exist yet.
 */
package com.norsaria.gapimood.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.gapimood.history.GapiGOAccountGapiMOODHistory;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.history.customview.MoodOne;
import com.norsaria.gapimood.AppTestSupport;
import com.norsaria.gapimood.mymood.MyMoodFragment;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MoodPictureHolderTest {

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    /**
     * The image saved by the share of a posted mood and the picture downloaded for it both get the
     * name "<id>-<minutes>.jpeg" that the history row opens.
     */
    @Test
    public void historyRowOpensThePictureSavedBySharingOrDownloaded() {
        GapiGOAccount account = AppTestSupport.logIn();
        // Saving must be on so posting writes the image to the pictures folder.
        account.getGapiMOOD().setSavePicture(true);
        GapiGOAccountGapiMOODHistory history = account.getGapiMOOD().getHistory();
        // A day period keeps today's single post as the only history row.
        history.setPeriod(GapiGOAccountGapiMOODHistory.PERIOD_DAY);
        history.setDisplayMode(GapiGOAccountGapiMOODHistory.DISPLAY_MODE_1);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The picture is set on MyMoodFragment before it opens so the post carries it.
        MyMoodFragment.setPicture(photo);

        MainActivity activity = AppTestSupport.open(MainActivity.ITEM_MY_MOOD);
        activity.findViewById(R.id.my_mood_post).performClick();
        // Waits for both the local file and the server mood with a non-empty picture URL, since
        // the upload and the save run asynchronously.
        AppTestSupport.waitFor(() -> saved().length == 1 && ReplacementServer.moods(AppTestSupport.EMAIL).size() == 1
                && ReplacementServer.moods(AppTestSupport.EMAIL).get(0).get("url_picture").length() > 0);
        File picture = saved()[0];
        assertTrue(picture.getName().startsWith(account.getIdentifiant() + "-"));

        activity.displayItem(MainActivity.ITEM_HISTORY);
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.history_list) != null
                && ((ListView) activity.findViewById(R.id.history_list)).getAdapter().getCount() == 1);
        ListView list = (ListView) activity.findViewById(R.id.history_list);
        // Builds the row view straight from the adapter so its camera button can be clicked.
        MoodOne row = (MoodOne) list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.mood_one_camera).performClick();
        assertEquals(Uri.fromFile(picture), nextViewedPicture(activity));

        // With the file gone, the click must download the picture again to the same path.
        assertTrue(picture.delete());
        row.findViewById(R.id.mood_one_camera).performClick();
        assertEquals(Uri.fromFile(picture), nextViewedPicture(activity));
        assertTrue(picture.exists());
    }

    /**
     * Downloads keep the ten newest pictures of a free user and more for a premium one.
     */
    @Test
    public void downloadsKeepTenPicturesForAFreeUserAndMoreForAPremiumOne() {
        GapiGOAccount account = AppTestSupport.logIn();
        account.setFullAccess(false);
        Context context = RuntimeEnvironment.getApplication();
        String url = ReplacementServer.start().getUrl() + "images/app.png";
        long id = account.getIdentifiant();

        // Eleven downloads, named id-1 to id-11. The free limit of ten then drops the oldest,
        // id-1.
        for (long minutes = 1; minutes <= 11; minutes++) {
            assertTrue(MoodPictureHolder.downloadMoodPicture(context, url, 0, minutes));
        }
        assertFalse(new File(directory(), id + "-1.jpeg").exists());
        assertEquals(10, saved().length);

        account.setFullAccess(true);
        // With full access a twelfth file is kept, so id-2 survives and eleven files remain.
        assertTrue(MoodPictureHolder.downloadMoodPicture(context, url, 0, 12));
        assertTrue(new File(directory(), id + "-2.jpeg").exists());
        assertEquals(11, saved().length);
    }

    private static File directory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GapiMOOD");
    }

    private static File[] saved() {
        File[] files = directory().listFiles();
        // listFiles returns null while the folder does not exist, so this yields an empty array
        // instead.
        return files == null ? new File[0] : files;
    }

    private static Uri nextViewedPicture(MainActivity activity) {
        Intent[] viewed = new Intent[1];
        AppTestSupport.waitFor(() -> {
            // Drains every started intent and keeps the last ACTION_VIEW one, skipping any others.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) {
                    viewed[0] = started;
                }
            }
            return viewed[0] != null;
        });
        return viewed[0].getData();
    }
}
