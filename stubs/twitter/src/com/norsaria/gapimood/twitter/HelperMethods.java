/* Stand-in for the app's Twitter posting helper (Twitter's service is not available here). */
package com.norsaria.gapimood.twitter;

import android.app.Activity;
import android.content.Context;

import java.io.File;

/**
 * Posts to Twitter. Twitter's service cannot be reached here, so every post fails.
 */
public class HelperMethods {

    /**
     * Told whether a post succeeded, on the UI thread.
     */
    public interface TwitterCallback {
        void onFinsihed(Boolean success);
    }

    /**
     * Posts the text with the image; reports failure through the callback on the UI thread.
     */
    public static void postToTwitterWithImage(Context context, Activity activity, File image, String message,
                                              final TwitterCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFinsihed(false);
            }
        });
    }
}
