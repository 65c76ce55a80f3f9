/* Stand-in for the Facebook SDK's ShareDialog: the share is posted at once, no dialog shows. */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

/**
 * Shares photo content; the user always confirms, so the share succeeds.
 */
public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * @return true for photo content, the only content the stand-in shares
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // Manager ignored; the SDK delivers the result through the manager's onActivityResult.
        this.callback = callback;
    }

    /**
     * Reports the share's success to the registered callback on the main thread.
     */
    public void show(SharePhotoContent content) {
        final FacebookCallback<Sharer.Result> callback = this.callback;
        if (callback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new Sharer.Result());
            }
        });
    }
}
