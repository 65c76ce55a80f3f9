/* Stand-in for the app's Twitter log-in screen (Twitter's service is not available here). */
package com.norsaria.gapimood.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Twitter log-in. The user is logged in while a token is stored under the keys of
 * {@link AppConstant}. Without Twitter's service no log-in can happen: the screen finishes at once.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /**
     * @return true if a Twitter token is stored
     */
    public static boolean isActive(Context context) {
        return preferences(context).getString(AppConstant.SHARED_PREF_KEY_TOKEN, null) != null;
    }

    /**
     * Forgets the stored Twitter token and secret.
     */
    public static void logOutOfTwitter(Context context) {
        preferences(context).edit()
                .remove(AppConstant.SHARED_PREF_KEY_TOKEN)
                .remove(AppConstant.SHARED_PREF_KEY_SECRET)
                .apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(AppConstant.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }
}
