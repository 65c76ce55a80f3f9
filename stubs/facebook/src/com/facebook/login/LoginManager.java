/* Stand-in for the Facebook SDK's LoginManager: signs in the one local identity. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalIdentity;

import java.util.Collection;
import java.util.Date;

/**
 * Logs the local identity ({@link LocalIdentity}) in and out. A log-in starts
 * {@link FacebookActivity} for result with request code 0xFACE (64206). The calling activity
 * hands that result to a {@link CallbackManager}: RESULT_OK signs the identity in (it becomes the
 * current token), RESULT_CANCELED cancels and any other result is an error.
 */
public class LoginManager {

    /** Request code of the log-in screen, 0xFACE. */
    private static final int REQUEST_CODE = 0xFACE;

    /** How long a token stays valid, 60 days. */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /**
     * Makes the callback receive the log-in results handed to this callback manager.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // Fixed 60-day expiry; the SDK takes the one the server grants.
                    AccessToken token = new AccessToken(LocalIdentity.ID,
                            new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Log-in failed with result " + resultCode));
                }
            }
        });
    }

    /**
     * Starts the log-in screen for result from the activity, on the main thread (it may be called
     * from any thread).
     */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        // Permissions are ignored, and the screen opens after this returns; the SDK starts it at
        // once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
