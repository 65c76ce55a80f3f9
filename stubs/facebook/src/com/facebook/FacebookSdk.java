/* Stand-in for the Facebook SDK's FacebookSdk: there is no SDK to set up here. */
package com.facebook;

import android.content.Context;

/**
 * Entry point of the Facebook stand-in.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Does nothing: the stand-in needs no set-up.
     *
     * @param applicationContext the application's context
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
