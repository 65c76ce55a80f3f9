/* Stand-in for the Facebook SDK's ShareApi: shares for the signed-in local identity, no network. */
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

/**
 * Shares content without a dialog, for the user signed in now.
 */
public final class ShareApi {

    private ShareApi() {
    }

    /**
     * Reports on the main thread: success when a user is signed in, otherwise an error.
     */
    public static void share(SharePhotoContent content, final FacebookCallback<Sharer.Result> callback) {
        // The content is ignored; the SDK uploads its photos.
        final AccessToken token = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isExpired())
                    callback.onError(new FacebookException("Sharing needs a signed-in user"));
                else
                    callback.onSuccess(new Sharer.Result());
            }
        });
    }
}
