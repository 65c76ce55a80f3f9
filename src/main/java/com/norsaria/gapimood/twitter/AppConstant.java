/*
 * Holds string names shared by the Twitter OAuth flow: the SharedPreferences file and keys for
 * token and secret, intent extra names, and the callback URL.
 */
package com.norsaria.gapimood.twitter;

public class AppConstant {
    // Shared Preference
    public static final String SHARED_PREF_NAME = "twitter_oauth";
    public static final String SHARED_PREF_KEY_TOKEN = "oauth_token";
    public static final String SHARED_PREF_KEY_SECRET = "oauth_token_secret";

    // Intent
    public static final String IEXTRA_AUTH_URL = "auth_url";
    public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
    public static final String IEXTRA_OAUTH_TOKEN = "oauth_token";

    // Callback url
    public static final String TWITTER_CALLBACK_URL = "oauth://gapimood";
}
