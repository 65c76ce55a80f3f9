/* Stand-in for the Facebook SDK's log-in screen. */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/**
 * The log-in screen {@link com.facebook.login.LoginManager} starts: the local identity signs in
 * at once, so it finishes with RESULT_OK.
 */
public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No result data, unlike the SDK.
        setResult(RESULT_OK);
        finish();
    }
}
