package com.norsaria.gapimood.sharemood;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.twitter.HelperMethods;
import com.norsaria.gapimood.twitter.LoginActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

/** This class allows to share a mood on other social network
 */
public class Share {
    public static final int SHARE_MMS = 1001;
    public static final int SHARE_EMAIL = 1002;
    public static final int RESULT_CODE_SHARE_FACEBOOK = 64206;

    public static final String KEY_MESSAGE = "share_message";
    public static final String KEY_PATH = "share_path";
    public static final String KEY_PATH_IMAGE_TO_DELETE = "path_delete";
    public static final String KEY_PATH_IMAGE_TO_DELETE2 = "path_delete2";

    public static final String DIRECTORY = "GapiMOOD";

    private static final String PROPULSED_TEXT = "Propulsed by GapiMOOD";
    private static final int MAX_WIDTH = 1000;
    private static final int MIN_WIDTH = 400;
    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_MESSAGE_TEXT_SIZE = 40;
    private static final int DEFAULT_MESSAGE_WITH_PHOTO_TEXT_SIZE = 35;
    private static final int GAPI_SMALL_MAX_SIZE = 132;
    private static final int DEFAULT_PROPULSED_TEXT_PADDING = 10;
    private static final int DEFAULT_MESSAGE_PADDING = 20;
    private static final int DEFAULT_PROPULSED_TEXT_SIZE = 20;
    private static final int DEFAULT_SMALL_PROPULSED_TEXT_SIZE = 15;
    private static final int DEFAULT_GAPI_MARGIN = 10;
    private static final int DEFAULT_BUBBLE_MARGIN = 10;
    private static final int DEFAULT_BUBBLE_POINTER_SIZE = 15;

    private static Share instance;

    private MainActivity activity;

    //Permits to know if the email, facebook and message share are finished
    private boolean shareEmailFinished = false;
    private boolean shareMMSFinished = false;
    private boolean shareFacebookFinished = false;

    private CallbackManager callbackManager; //Facebook callback

    private Share() {
    }

    /**
     * There is one shared instance, and each call rebinds it to the given activity. Work still
     * running from an earlier call will then use the most recently passed activity.
     */
    public static synchronized Share getInstance(MainActivity activity) {
        if (instance == null)
            instance = new Share();
        instance.activity = activity;
        return instance;
    }

    /**
     * This class will execute the share of a mood
     * on Twitter, Facebook, e-mail, message
     */
    private class ShareMoodTask extends AsyncTask<Void, Void, Void> {
        private int gapiChoice;
        private String message;
        private Bitmap picture;
        private boolean shareTwitterSelected;
        private boolean shareFacebookSelected;
        private boolean shareMailSelected;
        private boolean shareMMSSelected;
        private String shareLink;

        private Bitmap moodImage;

        private long timeInMinutes;
        private long userId;

        /**
         * Task that will share the mood given in params
         *
         * @param gapiChoice            the gape mood
         * @param message           the message to display on the image
         * @param picture           a chosen picture to apply the masque on it
         * @param shareTwitterSelected     true if the share to Twitter is selected
         * @param shareFacebookSelected    true if the share to Facebook is selected
         * @param shareMailSelected        true if the share to Mail is selected
         * @param shareMMSSelected         true if the share to Message is selected
         * @param shareLink    the link to add in the share
         * @param timeInMinutes        the current time in minutes
         * @param userId        the user id who share the mood
         */
        public ShareMoodTask(int gapiChoice, String message, Bitmap picture,
                             boolean shareTwitterSelected, boolean shareFacebookSelected, boolean shareMailSelected,
                             boolean shareMMSSelected, String shareLink, long timeInMinutes, long userId) {
            super();
            this.gapiChoice = gapiChoice;
            this.message = message;
            this.picture = picture;
            this.shareTwitterSelected = shareTwitterSelected;
            this.shareFacebookSelected = shareFacebookSelected;
            this.shareMailSelected = shareMailSelected;
            this.shareMMSSelected = shareMMSSelected;
            this.shareLink = shareLink;
            this.timeInMinutes = timeInMinutes;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                moodImage = generateMoodImage(gapiChoice, message, picture);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Share.this.share(moodImage,
                                shareTwitterSelected,
                                shareFacebookSelected,
                                shareMailSelected,
                                shareMMSSelected,
                                picture!=null,
                                shareLink,
                                timeInMinutes,
                                userId);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Share the mood given in param by saving the image,
     * displaying a progress toast,
     * sharing the mood
     *
     * @param moodImage            the image of the mood
     * @param shareTwitterSelected     true if the share to Twitter is selected
     * @param shareFacebookSelected    true if the share to Facebook is selected
     * @param shareMailSelected        true if the share to Mail is selected
     * @param shareMMSSelected         true if the share to Message is selected
     * @param hasPicture    true if the mood image contains a chosen picture
     * @param shareLink    the link to add in the share
     * @param timeInMinutes        the current time in minutes
     * @param userId        the user id who share the mood
     */
    private void share(final Bitmap moodImage, boolean shareTwitterSelected, boolean shareFacebookSelected, boolean shareMailSelected,
                       boolean shareMMSSelected, final boolean hasPicture, final String shareLink, final long timeInMinutes, final long userId) {

        // Every call resets all three flags first, so a value left over from an earlier share
        // never reaches the getters.
        shareEmailFinished = false;
        shareMMSFinished = false;
        shareFacebookFinished = false;

        // A channel that was not selected counts as finished at once, so the caller only waits on
        // the channels actually started.
        if (!shareFacebookSelected)
            shareFacebookFinished = true;

        if (!shareMailSelected)
            shareEmailFinished = true;

        if (!shareMMSSelected)
            shareMMSFinished = true;

        final boolean shareTwitter = shareTwitterSelected;
        final boolean shareFacebook = shareFacebookSelected;
        final boolean shareEmail = shareMailSelected;
        final boolean shareMMS = shareMMSSelected;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The progress toast appears only if at least one channel is selected. Saving and
                // cleanup run even when none is.
                if (shareTwitter || shareFacebook || shareEmail || shareMMS) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.progress), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                //Save or not the image depends on user settings
                boolean savePicture = GapiGOAccount.getInstance(activity).getGapiMOOD().isSavePicture();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                //Save the image
                File file = null;
                // A permanent copy is written only when the user setting allows it and the image
                // holds a chosen picture. In every other case the image goes to the cache
                // directory.
                if (savePicture && hasPicture) {
                    String path = saveImage(moodImage, timeInMinutes, userId);
                    // saveImage and saveTemporaryImage both return an empty string on failure. In
                    // that case file stays null and every share step below is skipped.
                    if (path.length() > 0) {
                        file = new File(path);
                        // The saved file is also registered in the media store, so it shows up in
                        // the GapiMOOD bucket of gallery apps.
                        addToTouchActiveAlbum("", file.getAbsolutePath());
                    }
                } else {
                    String path = saveTemporaryImage(moodImage);
                    if (path.length() > 0)
                        file = new File(path);
                }

                //Share to email
                File fileEmail = null;
                // Email writes its own temporary copy through shareByEmail instead of reusing
                // file. It still runs only when the main save succeeded.
                if (file != null && shareEmail) {
                    fileEmail = shareByEmail(moodImage, shareLink);
                }

                //Share by sms
                if (file != null && shareMMS)
                    shareByMMS(file, shareLink);

                final File fileShare = file;
                //Share on twitter / facebook
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Share on twitter
                        if (fileShare != null && shareTwitter) {
                            //Inform the progress
                            Toast.makeText(activity, activity.getString(R.string.post_in_progress), Toast.LENGTH_SHORT).show();
                            try {
                                publishPictureOnTwitter(activity, shareLink, fileShare);
                            } catch (Exception e) {
                                Toast.makeText(activity, activity.getString(R.string.image_error_post_on_twitter), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }

                        if (fileShare != null && shareFacebook) {
                            //Inform the progress
                            Toast.makeText(activity, activity.getString(R.string.post_in_progress), Toast.LENGTH_SHORT).show();

                            //Share on facebook
                            publishPictureOnFacebook(activity, moodImage, shareLink);
                        }
                    }
                });

                //Analyse if the image should be deleted
                String deletePathPrefs = prefs.getString(KEY_PATH_IMAGE_TO_DELETE, "");
                // The file recorded by the previous share is deleted only now, one share later.
                // The intents and posts started above may still be reading the current file, so it
                // cannot be removed yet.
                if (deletePathPrefs.length() > 0) {
                    //Check if the file exists
                    File fileToDelete = new File(deletePathPrefs);
                    if (fileToDelete.exists())
                        fileToDelete.delete();

                    //Erase now the key from the preferences
                    SharedPreferences.Editor editor = prefs.edit();
                    // The key is cleared before a new path is written below. This order matters:
                    // if the write came first, this block would delete the file just shared.
                    editor.putString(KEY_PATH_IMAGE_TO_DELETE, "");
                    editor.commit();
                }

                // The second key is cleaned up only when an email share produced a new file.
                // Without an email share, the earlier email copy stays on disk and its key stays
                // recorded.
                if (fileEmail != null) {
                    String deletePathPrefs2 = prefs.getString(KEY_PATH_IMAGE_TO_DELETE2, "");
                    if (deletePathPrefs2.length() > 0) {
                        //Check if the file exists
                        File fileToDelete = new File(deletePathPrefs2);
                        if (fileToDelete.exists())
                            fileToDelete.delete();

                        //Erase now the key from the preferences
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(KEY_PATH_IMAGE_TO_DELETE2, "");
                        editor.commit();
                    }
                }

                // Only throwaway files are recorded for later deletion. An image kept in the
                // public gallery (savePicture and hasPicture both true) is never recorded here.
                if (file != null && (!savePicture || !hasPicture)) {
                    //Keep the reference of the file to delete
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(KEY_PATH_IMAGE_TO_DELETE, file.getAbsolutePath());
                    editor.commit();
                }

                // The email copy is a separate temporary file from the main one, so it is tracked
                // under its own key.
                if (fileEmail != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(KEY_PATH_IMAGE_TO_DELETE2, fileEmail.getAbsolutePath());
                    editor.commit();
                }
            }
        }).start();
    }

    private File shareByEmail(Bitmap moodImage, String shareLink) {
        String path = saveTemporaryImage(moodImage);
        File file = null;
        if (path.length() > 0) {
            file = new File(path);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The chooser lets the user pick any app that accepts an image. The file URI and the
            // link travel together as extras.
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareLink);
            intent.setType("image/*");

            Intent chooser = Intent.createChooser(intent, activity.getString(R.string.dialog_share_email));
            // SHARE_EMAIL is the request code returned to the activity's result handler.
            activity.startActivityForResult(chooser, SHARE_EMAIL);
        }

        return file;
    }

    private void shareByMMS(File file, String shareLink) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareLink);
        intent.setType("image/*");

        Intent chooser = Intent.createChooser(intent, activity.getString(R.string.dialog_share_mms));
        // SHARE_MMS tells this result apart from the email one in the activity's result handler.
        activity.startActivityForResult(chooser, SHARE_MMS);
    }

    /**
     * Generate an image that contains the gapi
     * mood, the message and, if exists, an image
     * behind the mood
     *
     * @param gapiChoice   the gapi mood
     * @param message  the message to display on the image
     * @param picture   the picture that will be behind the mood
     * @return the generated mood image
     */
    public Bitmap generateMoodImage(int gapiChoice, String message, Bitmap picture) {
        // A null picture selects the square 800-pixel layout. A non-null picture selects the
        // layout sized from the picture's own width.
        if (picture != null) {
            return createImageSharePicture(gapiChoice, message, picture);
        } else {
            return createImageShareSimple(gapiChoice, message);
        }
    }

    /**
     * Add an image into Gapi Touch active album in gallery apps
     *
     * @param title the title of the image
     * @param path  path of the image
     */
    private Uri addToTouchActiveAlbum(final String title, final String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // The bucket id is the hash of the file path, not of the folder. The bucket display name
        // is what groups these images as GapiMOOD.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, DIRECTORY);
        values.put("mime_type", "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, ""); // Add the description
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        try {
            return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            // From Android 10 the media store refuses a given _data path (it indexes the files
            // written under Pictures itself); the share goes on without this row.
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Publish a picture on Twitter
     *
     * @param context the context where we post the image
     * @param shareLink the link to add in the tweet
     * @param pictureFile the file of the image
     * @throws Exception if the post cannot be started
     */
    public static void publishPictureOnTwitter(final Context context, String shareLink, File pictureFile) throws Exception {
        // With no link, the resource text is posted. With a link, the text is the link followed by
        // the hashtag on a new line.
        String text = context.getString(R.string.share_twitter_message);
        if (shareLink.length() > 0) {
            text = shareLink + "\n#GapiMOOD";
        }
        if (LoginActivity.isActive(context)) {
            try {
                // The context is cast to Activity, so callers must pass an Activity here.
                HelperMethods.postToTwitterWithImage(context, (Activity) context, pictureFile, text, new HelperMethods.TwitterCallback() {
                    @Override
                    public void onFinsihed(Boolean success) {
                        //Toast
                        if (success) {
                            Toast.makeText(context, context.getString(R.string.image_posted_on_twitter), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.image_error_post_on_twitter), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.image_error_post_on_twitter), Toast.LENGTH_SHORT).show();
            }
        } else {
            //Login in twitter
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(KEY_PATH, pictureFile.getAbsolutePath());
            intent.putExtra(KEY_MESSAGE, shareLink);
            context.startActivity(intent);
        }
    }

    /**
     * Generate an image that contains the gapi
     * mood, the message and a chosen picture behind
     * the mood
     *
     * @param gapiChoice   the gapi mood
     * @param message  the message to display on the image
     * @param picture   the picture that will be behind the mood
     * @return the generated image
     */
    private Bitmap createImageSharePicture(int gapiChoice, String message, Bitmap picture) {
        //Resize the picture if necessary
        if (picture.getWidth() > MAX_WIDTH) {
            // The width is clamped to the range 400 to 1000 while keeping the aspect ratio. For
            // example, 2000x1500 becomes 1000x750, and 200x300 becomes 400x600. Widths already
            // inside the range are left as they are.
            picture = Bitmap.createScaledBitmap(picture, MAX_WIDTH, picture.getHeight() * MAX_WIDTH / picture.getWidth(), true);
        } else if (picture.getWidth() < MIN_WIDTH) {
            picture = Bitmap.createScaledBitmap(picture, MIN_WIDTH, picture.getHeight() * MIN_WIDTH / picture.getWidth(), true);
        }

        //Create the message bubble with the gapi
        Bitmap gapiAndMessageBitmap = createGapiAndMessageBlock(gapiChoice, message, picture.getWidth());

        // The final height is the picture plus the block below it. For example, a 750-pixel
        // picture with a 300-pixel block gives 1050.
        int globalHeight = picture.getHeight() + gapiAndMessageBitmap.getHeight();

        // RGB_565 has no alpha channel. Every pixel is opaque and uses half the memory of
        // ARGB_8888.
        Bitmap result = Bitmap.createBitmap(picture.getWidth(), globalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);

        //Dispatch the objects in the canvas
        //The picture
        canvas.drawBitmap(picture, 0, 0, null);

        //The bubble
        canvas.drawBitmap(gapiAndMessageBitmap, 0, picture.getHeight(), null);

        // The block has already been drawn into result, so its pixels can be freed here.
        if (gapiAndMessageBitmap != null)
            gapiAndMessageBitmap.recycle();

        return result;
    }

    /**
     * Create an image which represents the
     * gapi on the left, the message on the right
     *
     * @param gapiChoice   the selected mood
     * @param message  the message about the mood
     * @param photoWidth    the picture width the bubble will appear over
     * @return the resulted bitmap
     */
    private Bitmap createGapiAndMessageBlock(int gapiChoice, String message, int photoWidth) {
        Bitmap messageInBubble = null;

        //Create the gapi image
        int margin = DEFAULT_GAPI_MARGIN;
        // The gapi square is a quarter of the photo width. With widths clamped to 400..1000, this
        // gives 100..250 pixels. Anything up to 132 uses the small mood drawables in createGapi.
        Bitmap gapi = createGapi(gapiChoice, photoWidth / 4, false);

        //Create the pointer
        Bitmap pointerBubble = createBubblePointer(DEFAULT_BUBBLE_POINTER_SIZE, DEFAULT_BUBBLE_POINTER_SIZE, 3);

        // This is the room left for the bubble to the right of the gapi. For example, 1000 - 250 -
        // 2*10 = 730, and 400 - 100 - 20 = 280.
        int widthLeft = photoWidth - gapi.getWidth() - margin * 2;

        // An empty message creates no bubble. messageInBubble stays null, and every later use is
        // guarded by the same length check.
        if (message.length() > 0) {
            //Create the message block
            messageInBubble = createMessageInBubble(gapiChoice, message, widthLeft);
        }

        //Compute the block height
        int blockHeight = 0;
        if (message.length() > 0) {
            // The bubble height gets a margin on each side plus the height of the small footer
            // text, so the footer never covers the bubble. For example, a 120-pixel bubble gives
            // 120 + 20 + 35 = 175.
            blockHeight = messageInBubble.getHeight()
                    + margin * 2
                    + DEFAULT_MESSAGE_WITH_PHOTO_TEXT_SIZE;
        } else {
            blockHeight = gapi.getHeight();
        }

        // The block is never shorter than the gapi, so the gapi is never cropped.
        if (blockHeight < gapi.getHeight()) {
            blockHeight = gapi.getHeight();
        }

        Bitmap al = Bitmap.createBitmap(photoWidth, blockHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(al);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background colour follows the mood index, 0 to 6. Any other value falls back to the
        // joy colour, the same default createGapi uses.
        switch (gapiChoice) {
            case 0:
                p.setColor(activity.getResources().getColor(R.color.mood_joy_bg));
                break;
            case 1:
                p.setColor(activity.getResources().getColor(R.color.mood_surprise_bg));
                break;
            case 2:
                p.setColor(activity.getResources().getColor(R.color.mood_anger_bg));
                break;
            case 3:
                p.setColor(activity.getResources().getColor(R.color.mood_sadness_bg));
                break;
            case 4:
                p.setColor(activity.getResources().getColor(R.color.mood_contempt_bg));
                break;
            case 5:
                p.setColor(activity.getResources().getColor(R.color.mood_fright_bg));
                break;
            case 6:
                p.setColor(activity.getResources().getColor(R.color.mood_disgust_bg));
                break;
            default:
                p.setColor(activity.getResources().getColor(R.color.mood_joy_bg));
                break;
        }
        canvas.drawRect(0, 0, photoWidth, blockHeight, p);

        //Display the gapi image
        int ghapiY = (al.getHeight() - gapi.getHeight()) / 2;
        canvas.drawBitmap(gapi, 0, ghapiY, null);

        int xMessage = gapi.getWidth() + margin;
        // By default the pointer sits just below the top margin, level with the start of the
        // bubble. When the bubble is taller than the gapi, the pointer moves up to end at the
        // gapi's vertical centre instead.
        int yPointer = margin + pointerBubble.getHeight();
        if (message.length() > 0 && messageInBubble.getHeight() > gapi.getHeight()) {
            yPointer = ghapiY + gapi.getHeight() / 2 - pointerBubble.getHeight();
        }

        //Finally the pointer and the message bubble
        if (message.length() > 0) {
            // The pointer is drawn directly left of the bubble, so its right edge touches the
            // bubble's left side.
            canvas.drawBitmap(pointerBubble, xMessage - pointerBubble.getWidth(), yPointer, null);
            // The bubble bitmap is 800 pixels wide, but only its first widthLeft pixels hold the
            // white shape. The rest is transparent ARGB, so the mood background shows through.
            canvas.drawBitmap(messageInBubble, xMessage, margin, null);
        }

        Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setColor(Color.WHITE);

        Paint propulsedPaintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        propulsedPaintPaint.setColor(Color.BLACK);
        propulsedPaintPaint.setTextSize(DEFAULT_SMALL_PROPULSED_TEXT_SIZE);

        float propulsedTextWidth = propulsedPaintPaint.measureText(PROPULSED_TEXT);
        //Propulsed image
        float xRect = photoWidth - propulsedTextWidth - margin * 2;
        float yRect = blockHeight - DEFAULT_SMALL_PROPULSED_TEXT_SIZE - margin * 2;

        canvas.drawRect((int) xRect, yRect, photoWidth, blockHeight, paintBg);

        float xText = xRect + margin;
        // drawText takes y as the text baseline, so the baseline sits one margin above the bottom
        // edge.
        float yText = blockHeight - margin;
        canvas.drawText(PROPULSED_TEXT, xText, yText, propulsedPaintPaint);

        if (gapi != null)
            gapi.recycle();

        if (pointerBubble != null)
            pointerBubble.recycle();

        if (messageInBubble != null)
            messageInBubble.recycle();

        return al;
    }

    /**
     * Create the pointer that display a bubble before a message
     *
     * @param widthPointer  the width of the pointer
     * @param heightPointer the height of the pointer
     * @param widthTriangle the width of the triangle included in the pointer
     * @return the resulted bitmap
     */
    private Bitmap createBubblePointer(int widthPointer, int heightPointer, int widthTriangle) {
        //Create bitmap to display pointer
        Bitmap result = Bitmap.createBitmap(widthPointer, heightPointer, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        Path path = new Path();
        // The triangle runs from the bottom-left corner to the full-height right edge. With 15 and
        // 3, the points are (0,15), (15,12) and (15,0), so the wide side faces the bubble.
        path.moveTo(0, heightPointer);
        path.lineTo(widthPointer, heightPointer - widthTriangle);
        path.lineTo(widthPointer, 0);
        path.lineTo(0, heightPointer);

        canvas.drawPath(path, paint);
        canvas.save();

        return result;
    }

    /**
     * Create a white bubble containing the message
     *
     * @param gapiChoice   the selected mood
     * @param message  the message about the mood
     * @param widthLeft     the width of the bubble
     * @return the resulted bitmap
     */
    private Bitmap createMessageInBubble(int gapiChoice, String message, int widthLeft) {

        Typeface typeFaceTekton = Typeface.createFromAsset(activity.getAssets(), "TektonPro-BoldCond.ttf");

        //Create the background
        Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setColor(Color.WHITE);

        //Create the text
        TextPaint paintText = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paintText.setTypeface(typeFaceTekton);
        paintText.setColor(Color.BLACK);
        paintText.setTextSize(DEFAULT_MESSAGE_WITH_PHOTO_TEXT_SIZE);

        //Create the bitmap to display the text
        StaticLayout staticLayout = new StaticLayout(message, paintText,
                widthLeft - DEFAULT_MESSAGE_PADDING * 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);

        // The layout height plus top and bottom padding gives the bubble height. A two-line layout
        // of about 84 pixels gives 124.
        float heightText = staticLayout.getHeight() + 2 * DEFAULT_MESSAGE_PADDING;

        // The fixed width of 800 is larger than any widthLeft allowed by the clamped photo width
        // (730 at most). The bubble therefore always fits inside the bitmap.
        Bitmap result = Bitmap.createBitmap(DEFAULT_WIDTH, (int) heightText, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        //Round rectangle for the message bubble
        RectF rectText = new RectF(0, 0, widthLeft, heightText);
        float rx = 6;
        float ry = 6;
        canvas.drawRoundRect(rectText, rx, ry, paintBg);
        // The translate moves the layout's origin inside the padding. StaticLayout always draws
        // from (0,0) of the canvas.
        canvas.translate(DEFAULT_MESSAGE_PADDING, DEFAULT_MESSAGE_PADDING);
        staticLayout.draw(canvas);

        return result;
    }

    /**
     * Create the image to share without a picture
     *
     * @param gapiChoice   the selected mood
     * @param message  the message about the mood
     * @return the resulted bitmap
     */
    private Bitmap createImageShareSimple(int gapiChoice, String message) {
        //Display the gapi with a fullwidth
        Bitmap gapiBitmap = createGapi(gapiChoice, DEFAULT_WIDTH, true);

        // The output is 800 pixels wide, and its height is the 800-pixel gapi square plus the
        // message block when there is a message.
        int height = gapiBitmap.getHeight();
        Bitmap messageBitmap = null;
        if (message.length() > 0) {
            messageBitmap = createSimpleMessageBlock(message);
            //Create the message under the gapi
            height += messageBitmap.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(DEFAULT_WIDTH, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(gapiBitmap, 0, 0, null);
        if (message.length() > 0) {
            canvas.drawBitmap(messageBitmap, 0, gapiBitmap.getHeight(), null);
        }

        if (gapiBitmap != null)
            gapiBitmap.recycle();

        if (messageBitmap != null)
            messageBitmap.recycle();

        return result;
    }

    /**
     * Create the image block with a white
     * rectangle background and the message
     * inside
     *
     * @param message  the message about the mood
     * @return the resulted bitmap
     */
    private Bitmap createSimpleMessageBlock(String message) {
        Typeface typeFaceTekton = Typeface.createFromAsset(activity.getAssets(), "TektonPro-BoldCond.ttf");

        //Create the background
        Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setColor(Color.WHITE);

        //Create the text
        TextPaint paintText = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paintText.setTypeface(typeFaceTekton);
        paintText.setColor(Color.BLACK);
        paintText.setTextSize(DEFAULT_MESSAGE_TEXT_SIZE);

        //Create the bitmap to display the text
        StaticLayout staticLayout = new StaticLayout(message, paintText,
                DEFAULT_WIDTH - DEFAULT_MESSAGE_PADDING * 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);

        float heightMessageText = staticLayout.getHeight() + DEFAULT_MESSAGE_PADDING * 2;

        // The float height is truncated to whole pixels, which can drop a fraction of a pixel from
        // the bottom padding.
        Bitmap resultAl = Bitmap.createBitmap(DEFAULT_WIDTH, (int) heightMessageText, Bitmap.Config.RGB_565);
        Canvas canvasAl = new Canvas(resultAl);

        //White rectangle for the background
        canvasAl.drawRect(0, 0, DEFAULT_WIDTH, heightMessageText, paintBg);
        canvasAl.translate(DEFAULT_MESSAGE_PADDING, DEFAULT_MESSAGE_PADDING);
        staticLayout.draw(canvasAl);

        return resultAl;
    }

    /**
     * Create the gapimood with the background
     * and the halo
     *
     * @param gapiChoice   the selected mood
     * @param definedSizeLargeImage the size of the square image
     * @param propulsedAtBottom     true to use the large halo and draw the propulsed text at the bottom
     * @return the resulted bitmap with the gapi mood
     */
    private Bitmap createGapi(int gapiChoice, int definedSizeLargeImage, boolean propulsedAtBottom) {
        // The gapi is always a square of the requested size.
        Bitmap result = Bitmap.createBitmap(definedSizeLargeImage, definedSizeLargeImage, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(activity.getResources().getColor(R.color.mood_joy_bg));

        Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBg.setColor(Color.WHITE);

        Paint propulsedPaintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        propulsedPaintPaint.setColor(Color.BLACK);
        propulsedPaintPaint.setTextSize(DEFAULT_PROPULSED_TEXT_SIZE);

        float propulsedTextWidth = propulsedPaintPaint.measureText(PROPULSED_TEXT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Display the background
        Bitmap halo;
        // The large halo is used for the full-width simple image. The history halo is used for the
        // small gapi beside the bubble.
        if (propulsedAtBottom) {
            halo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.halo_background, options);
        } else {
            halo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.halo_history, options);
        }

        Bitmap moodImage;
        // Any size above 132 pixels uses the full-size drawable. Smaller squares use the small
        // variant, to avoid decoding a large bitmap only to shrink it.
        if(definedSizeLargeImage > GAPI_SMALL_MAX_SIZE){
            moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_joy, options);
        } else {
            moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_joy_small, options);
        }

        // Each case reloads the drawable chosen above, matching the mood index. Indexes outside 0
        // to 6 fall back to joy.
        switch (gapiChoice) {
            case 0:
                //Display the happy gapi
                if(definedSizeLargeImage > GAPI_SMALL_MAX_SIZE){
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_joy, options);
                } else {
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_joy_small, options);
                }
                p.setColor(activity.getResources().getColor(R.color.mood_joy_bg));
                break;
            case 1:
                //Display the surprised gapi
                if(definedSizeLargeImage > GAPI_SMALL_MAX_SIZE){
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_surprise, options);
                } else {
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_surprise_small, options);
                }
                p.setColor(activity.getResources().getColor(R.color.mood_surprise_bg));
                break;
            case 2:
                //Display the anger gapi
                if(definedSizeLargeImage > GAPI_SMALL_MAX_SIZE){
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_anger, options);
                } else {
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_anger_small, options);
                }
                p.setColor(activity.getResources().getColor(R.color.mood_anger_bg));
                break;
            case 3:
                //Display the sadness gapi
                if(definedSizeLargeImage > GAPI_SMALL_MAX_SIZE){
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_sadness, options);
                } else {
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_sadness_small, options);
                }
                p.setColor(activity.getResources().getColor(R.color.mood_sadness_bg));
                break;
            case 4:
                //Display the contempt gapi
                if(definedSizeLargeImage > GAPI_SMALL_MAX_SIZE){
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_contempt, options);
                } else {
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_contempt_small, options);
                }
                p.setColor(activity.getResources().getColor(R.color.mood_contempt_bg));
                break;
            case 5:
                //Display the fright gapi
                if(definedSizeLargeImage > GAPI_SMALL_MAX_SIZE){
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_fright, options);
                } else {
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_fright_small, options);
                }
                p.setColor(activity.getResources().getColor(R.color.mood_fright_bg));
                break;
            case 6:
                //Display the disgusted gapi
                if(definedSizeLargeImage > GAPI_SMALL_MAX_SIZE){
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_disgust, options);
                } else {
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_disgust_small, options);
                }
                p.setColor(activity.getResources().getColor(R.color.mood_disgust_bg));
                break;
            default:
                //Display the happy mood image
                if(definedSizeLargeImage > GAPI_SMALL_MAX_SIZE){
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_joy, options);
                } else {
                    moodImage = BitmapFactory.decodeResource(activity.getResources(),R.drawable.mood_joy_small, options);
                }
                p.setColor(activity.getResources().getColor(R.color.mood_joy_bg));
                break;
        }

        //Check the size of the mood image
        if (moodImage.getWidth() > result.getWidth()) {
            moodImage = Bitmap.createScaledBitmap(moodImage, result.getWidth(),
                    moodImage.getHeight() * result.getWidth() / moodImage.getWidth(), true);
        } else if (moodImage.getHeight() > result.getHeight()) {
            moodImage = Bitmap.createScaledBitmap(moodImage, moodImage.getWidth() * result.getHeight() / moodImage.getHeight(),
                    result.getHeight(), true);
        }

        canvas.drawRect(0, 0, definedSizeLargeImage, definedSizeLargeImage, p);

        //Scale the halo to the image width
        halo = Bitmap.createScaledBitmap(halo, definedSizeLargeImage, halo.getHeight() * definedSizeLargeImage / halo.getWidth(), true);
        canvas.drawBitmap(halo, 0, 0, null);

        //Keep a margin of 15% of the gapi width inside the halo
        int extraMargin = moodImage.getWidth() * 15 / 100;
        if (moodImage.getWidth() + extraMargin > halo.getWidth()) {
            int surplus = moodImage.getWidth() + extraMargin - halo.getWidth();
            //Scale the mood gapi
            moodImage = Bitmap.createScaledBitmap(moodImage, result.getWidth() - surplus,
                    moodImage.getHeight() * (result.getWidth() - surplus) / moodImage.getWidth(), true);
        }

        //Display the gapi image
        canvas.drawBitmap(moodImage, (result.getWidth() - moodImage.getWidth()) / 2, (result.getHeight() - moodImage.getHeight()) / 2, null);

        // The footer text is drawn only on the full-width image. The small gapi gets its footer
        // from createGapiAndMessageBlock instead.
        if (propulsedAtBottom) {
            //Propulsed image
            float xRect = definedSizeLargeImage - propulsedTextWidth - DEFAULT_PROPULSED_TEXT_PADDING * 2;
            float yRect = definedSizeLargeImage - DEFAULT_PROPULSED_TEXT_SIZE - DEFAULT_PROPULSED_TEXT_PADDING * 2;

            canvas.drawRect((int) xRect, yRect, definedSizeLargeImage, definedSizeLargeImage, paintBg);

            float xText = xRect + DEFAULT_PROPULSED_TEXT_PADDING;
            float yText = definedSizeLargeImage - DEFAULT_PROPULSED_TEXT_PADDING;
            canvas.drawText(PROPULSED_TEXT, xText, yText, propulsedPaintPaint);
        }

        if (halo != null)
            halo.recycle();

        if (moodImage != null)
            moodImage.recycle();

        return result;
    }

    /**
     * Save the current image of the mood and
     * return the saved path
     *
     * @param finalBitmap   the image bitmap
     * @return the final path of the image
     */
    private String saveImage(Bitmap finalBitmap, long timeInMinutes, long userId) {
        try {

            // The permanent copy goes under the public Pictures directory, in a GapiMOOD folder.
            // mkdirs also creates missing parents and does nothing if the folder already exists.
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + DIRECTORY;
            File myDir = new File(root);
            myDir.mkdirs();

            // The name is userId-timeInMinutes.jpeg. Two saves by the same user in the same minute
            // write to the same file, and the second overwrites the first.
            String path = myDir + "/" + userId + "-" + timeInMinutes + ".jpeg";
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 100. The path is returned only if compression succeeds; in every other
            // case the method returns an empty string.
            if (finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Save temporary the current image of the mood and
     * return the saved path
     *
     * @param finalBitmap   the image bitmap
     * @return the final path of the image
     */
    private String saveTemporaryImage(Bitmap finalBitmap) {
        Calendar c = Calendar.getInstance();

        try {
            File storage = activity.getExternalCacheDir();
            File mood = new File(storage.getPath() + File.separator + "mood");
            mood.mkdir();
            // createTempFile adds a unique suffix, so two temporary images never share a name,
            // even within the same millisecond.
            File tmpFile = File.createTempFile("mood-" + c.getTimeInMillis(), ".jpeg", mood);

            FileOutputStream out = new FileOutputStream(tmpFile);
            if (finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                return tmpFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Launch the task to share to several social networks
     * the mood
     *
     * @param gapiChoice   the selected mood
     * @param message  the message about the mood
     * @param picture   the image picked in gallery
     * @param shareTwitterSelected     true if Twitter must be used to share the image
     * @param shareFacebookSelected    true if Facebook must be used to share the image
     * @param shareMailSelected        true if Email must be used to share the image
     * @param shareMMSSelected         true if Message must be used to share the image
     * @param shareLink    the link to add in the share
     * @param timeInMinutes        the current time in minutes
     * @param userId        the user id who share the mood
     */
    public void shareMood(int gapiChoice, String message, Bitmap picture,
                          boolean shareTwitterSelected, boolean shareFacebookSelected, boolean shareMailSelected,
                          boolean shareMMSSelected, String shareLink, long timeInMinutes, long userId) {
        new ShareMoodTask(gapiChoice, message, picture, shareTwitterSelected, shareFacebookSelected,
                shareMailSelected, shareMMSSelected, shareLink, timeInMinutes, userId).execute();
    }

    /**
     * Publish a image on Facebook
     *
     * @param appContext    the application context
     * @param moodImage the image to share
     * @param shareLink     the link to add in the share
     */
    private void publishPictureOnFacebook(final AppCompatActivity appContext, final Bitmap moodImage, final String shareLink) {
        // A new callback manager replaces the earlier one on every Facebook share. Whatever reads
        // it through getCallbackManager must use the current one.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handlePublishAction(moodImage);
            }

            @Override
            public void onCancel() {
                Toast.makeText(appContext, appContext.getString(R.string.image_error_post_on_facebook), Toast.LENGTH_SHORT).show();
                setShareFacebookFinished(true);
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(appContext, appContext.getString(R.string.image_error_post_on_facebook), Toast.LENGTH_SHORT).show();
                setShareFacebookFinished(true);
            }
        });

        // With a current token, the image is published right away. Otherwise the login callback
        // registered above publishes it after a successful login.
        if (getAccessToken() != null) {
            handlePublishAction(moodImage);
        } else {
            //Open the login dialog box
            LoginManager.getInstance().logInWithReadPermissions(appContext, Arrays.asList("public_profile", "email", "user_birthday"));
        }
    }

    /**
     * Handle the publication of the picture
     * on Facebook
     *
     * @param moodImage the image to publish
     */
    private void handlePublishAction(final Bitmap moodImage) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(moodImage)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // The share dialog is preferred. ShareApi is used only when the dialog cannot show photo
        // content.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            // The dialog's result is delivered through the same callback manager as the login
            // result.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Toast.makeText(activity, activity.getString(R.string.image_posted_on_facebook), Toast.LENGTH_SHORT).show();
                    setShareFacebookFinished(true);
                }

                @Override
                public void onError(FacebookException e) {
                    Toast.makeText(activity, activity.getString(R.string.image_error_post_on_facebook), Toast.LENGTH_SHORT).show();
                    setShareFacebookFinished(true);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(activity, activity.getString(R.string.image_error_post_on_facebook), Toast.LENGTH_SHORT).show();
                    setShareFacebookFinished(true);
                }
            });
            shareDialog.show(content);
        } else {
            // The share dialog cannot be shown
            ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Toast.makeText(activity, activity.getString(R.string.image_posted_on_facebook), Toast.LENGTH_SHORT).show();
                    setShareFacebookFinished(true);
                }

                @Override
                public void onError(FacebookException e) {
                    Toast.makeText(activity, activity.getString(R.string.image_error_post_on_facebook), Toast.LENGTH_SHORT).show();
                    setShareFacebookFinished(true);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(activity, activity.getString(R.string.image_error_post_on_facebook), Toast.LENGTH_SHORT).show();
                    setShareFacebookFinished(true);
                }
            });
        }
    }

    /**
     * Get the current Facebook token
     *
     * @return the Facebook token
     */
    public AccessToken getAccessToken() {
        // The tracker is started and then dropped. Only the current token returned below is used.
        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
            }
        };
        // Track the access token changes
        accessTokenTracker.startTracking();

        // This is null when the user is not logged in to Facebook.
        return AccessToken.getCurrentAccessToken();
    }

    public boolean getShareEmailFinished() {
        return shareEmailFinished;
    }

    public boolean getShareMMSFinished() {
        return shareMMSFinished;
    }

    public boolean getShareFacebookFinished() {
        return shareFacebookFinished;
    }

    public void setShareEmailFinished(boolean shareEmailFinished) {
        this.shareEmailFinished = shareEmailFinished;
    }

    public void setShareMMSFinished(boolean shareMMSFinished) {
        this.shareMMSFinished = shareMMSFinished;
    }

    public void setShareFacebookFinished(boolean shareFacebookFinished) {
        this.shareFacebookFinished = shareFacebookFinished;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }
}
