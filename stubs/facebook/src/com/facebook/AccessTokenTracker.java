/* Stand-in for the Facebook SDK's AccessTokenTracker. */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Told of every change of the current access token once tracking has started. The change is
 * reported on the thread that made it.
 */
public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> TRACKERS = new CopyOnWriteArrayList<AccessTokenTracker>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                        AccessToken currentAccessToken);

    /**
     * Tracking starts only here; the SDK's constructor already starts it.
     */
    public void startTracking() {
        TRACKERS.remove(this);
        TRACKERS.add(this);
    }

    static void notifyTrackers(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : TRACKERS)
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
    }
}
