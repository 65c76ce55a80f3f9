/* Stand-in for the Facebook SDK's AccessToken. */
package com.facebook;

import java.util.Date;

/**
 * The token of a signed-in user. The current token is the one of the user signed in now, or
 * null.
 */
public final class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String userId;
    private final Date expires;

    public AccessToken(String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Makes the given token current; the trackers are told when it differs from the current one.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken;
        synchronized (AccessToken.class) {
            oldAccessToken = currentAccessToken;
            currentAccessToken = accessToken;
        }
        // Trackers run synchronously; the SDK broadcasts the change to them.
        if (oldAccessToken != accessToken)
            AccessTokenTracker.notifyTrackers(oldAccessToken, accessToken);
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }
}
