/*
 * Uploads a resized mood picture and downloads mood pictures into a shared Pictures folder,
 * keeping an index of them per account in MoodPictureProvider. A download writes the file, records
 * its pair of ids in the provider, then prunes index rows and files beyond a quota that depends on
 * premium status. The file name and the index row use the same two numbers, so one pair identifies
 * both. All methods are static and take the context they need.
 */
package com.norsaria.gapimood.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.restgapigo.gapimood.GapiMood;
import com.norsaria.restgapigo.restclient.RestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class MoodPictureHolder
{
    public static final String TAG = "MoodPictureHolder";

    /**
     * Bounds used by resizeBitmap to compute a single scale factor.
     */
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 640;

    /**
     * Number of newest index rows, with their files, kept per account after each successful
     * download.
     */
    private static final int QUOTA_FREEMIUM = 10;
    private static final int QUOTA_PREMIUM = 200;

    private static final String DIRECTORY = "GapiMOOD";

    /**
     * The resized image is encoded, every '=' character is removed, and it is sent with the
     * account's public and private tokens for moodId; the result is the data of the returned
     * response.
     */
    public static boolean sendMoodPicture(Context context, Bitmap bmp, long moodId, long userId)
    {
        GapiGOAccount gapiGOAccount = GapiGOAccount.getInstance(context);
        String privateToken = gapiGOAccount.getPrivateToken();

        return GapiMood.setUserMoodPicture(context,
                                           gapiGOAccount.getPublicToken(),
                                           privateToken,
                                           RestClient.encodeImage(resizeBitmap(bmp))
                                                   .replace("=", ""),
                                           moodId
        ).getData();
    }

    private static Bitmap resizeBitmap(Bitmap bmp)
    {
        int widthBitmap = bmp.getWidth();
        int heightBitmap = bmp.getHeight();
        // The larger ratio divides both sides, which keeps the aspect ratio. Example: 1000x500
        // gives ratios 2.08 and 0.78, so div is 2.08 and the result is 480x240; a 240x320 image
        // gives div 0.5 and is enlarged to 480x640.
        float widthDiv = (float) widthBitmap / (float) MAX_WIDTH;
        float heightDiv = (float) heightBitmap / (float) MAX_HEIGHT;
        float div = 1;

        if (widthDiv < heightDiv)
            div = heightDiv;
        else
            div = widthDiv;

        widthBitmap = (int) ((float) widthBitmap / div);
        heightBitmap = (int) ((float) heightBitmap / div);

        return Bitmap.createScaledBitmap(bmp, widthBitmap, heightBitmap, true);
    }

    /**
     * Copies the GET response into file in 1 KB chunks until read returns no more bytes; any
     * IOException is printed and reported as false.
     */
    private static boolean downloadBitmap(String url, File file)
    {
        try
        {
            URL urlBitmap = new URL(url);
            HttpURLConnection c = (HttpURLConnection) urlBitmap.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            InputStream is = c.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int read = 0;

            while ((read = is.read(buffer)) > 0)
                fos.write(buffer, 0, read);

            fos.close();
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file is named myId-userId.jpeg, so account 7 and user 42 give 7-42.jpeg; the index row
     * and the quota pruning happen only when the download succeeds.
     */
    public static boolean downloadMoodPicture(Context context, String url, long moodId, long userId)
    {
        long myId = GapiGOAccount.getInstance(context).getIdentifiant();

        // Création du répertoire
        final String root =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + DIRECTORY;
        File myDir = new File(root);
        myDir.mkdirs();

        // Création de l'image dans le répertoire
        String name = myId + "-" + userId + ".jpeg";
        File file = new File(root + File.separator + name);

        // Téléchargement de l'image dans le fichier
        boolean created = downloadBitmap(url, file);
        if (created)
        {
            saveMoodPictureInDatabase(context, myId, userId);
            removeOldMoodPictures(context, myId);
        }
        return created;
    }

    /**
     * myId goes into user_id and userId into mood_date_in_minutes. Existing rows with that pair
     * are deleted first so the pair appears once. Returns true whenever insert does not throw; the
     * provider's insert throws SQLException when no row is created.
     */
    private static boolean saveMoodPictureInDatabase(Context context, long myId, long userId)
    {
        ContentResolver contentResolver = context.getContentResolver();

        String[] selects = new String[] { String.valueOf(myId), String.valueOf(userId) };
        Cursor cursor =
                contentResolver.query(MoodPictureProvider.CONTENT_URI, null, "user_id = ? " + " AND " + "mood_date_in_minutes = ? ",
                                      selects, null);

        if (cursor.getCount() > 0)
            removeMoodPictureInDatabase(context, myId, userId);
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(MoodPictureProvider.KEY_USER_ID, myId);
        values.put(MoodPictureProvider.KEY_MOOD_DATE_IN_MINUTES, userId);

        contentResolver.insert(MoodPictureProvider.CONTENT_URI, values);

        return true;
    }

    /**
     * Each old row's mood_date_in_minutes value is the second number of its file name, as written
     * by downloadMoodPicture.
     */
    private static void removeOldMoodPictures(Context context, long myId)
    {
        List<MoodPicture> oldPictures = getOldMoodPictures(context, myId);

        for (MoodPicture oldPicture : oldPictures)
        {
            removeMoodPictureInDirectory(myId, oldPicture.getDate());
            removeMoodPictureInDatabase(context, myId, oldPicture.getDate());
        }
    }

    private static boolean removeMoodPictureInDatabase(Context context, long myId, long userId)
    {
        ContentResolver contentResolver = context.getContentResolver();

        String[] selects = new String[] { String.valueOf(myId), String.valueOf(userId) };
        int nbRowsDeleted =
                contentResolver.delete(MoodPictureProvider.CONTENT_URI, "user_id = ? " + " AND " + "mood_date_in_minutes = ? ",
                                       selects);

        // True when at least one row was removed.
        return nbRowsDeleted > 0 ? true : false;
    }

    private static boolean removeMoodPictureInDirectory(long myId, long userId)
    {
        // Chemin du répertoire
        final String root =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + DIRECTORY;

        // Chemin de l'image dans le répertoire
        String name = myId + "-" + userId + ".jpeg";
        File file = new File(root + File.separator + name);

        // A file that is already absent counts as removed.
        if (file.exists())
            return file.delete();
        else
            return true;
    }

    private static List<MoodPicture> getOldMoodPictures(Context context, long myId)
    {
        List<MoodPicture> moodPictureToBeDeleted = new LinkedList<MoodPicture>();

        ContentResolver contentResolver = context.getContentResolver();

        // Rows are sorted by _id descending, so the rows skipped below are the most recent ones.
        Cursor cursor = contentResolver.query(MoodPictureProvider.CONTENT_URI, null,
                                              MoodPictureProvider.KEY_USER_ID + " = " + myId, null, MoodPictureProvider.KEY_ID +
                                                      " DESC"
        );

        // limit numbers rows from 1, and rows past the quota are collected. Example: a freemium
        // account with 12 rows keeps rows 1 to 10 and returns rows 11 and 12, the two oldest.
        int limit = 1;
        int maxQuota = PurchaseManager.getInstance(context).userIsPremium() ? QUOTA_PREMIUM : QUOTA_FREEMIUM;

        while (cursor.moveToNext())
        {
            if (limit > maxQuota)
            {
                long id = cursor.getLong(cursor.getColumnIndex(MoodPictureProvider.KEY_ID));
                long date = cursor.getLong(cursor.getColumnIndex(MoodPictureProvider.KEY_MOOD_DATE_IN_MINUTES));

                moodPictureToBeDeleted.add(new MoodPicture(id, myId, date));
            }

            limit++;
        }
        cursor.close();

        return moodPictureToBeDeleted;
    }
}
