/*
 * Checks that NetworkUtils.hasActiveInternetConnection follows the active network of the
 * ConnectivityManager, which the test replaces through Robolectric's shadow.
 */
package com.norsaria.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void followsTheStateOfTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected.
        assertTrue(NetworkUtils.hasActiveInternetConnection(context));

        // A Wi-Fi network in the disconnected state gives false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.hasActiveInternetConnection(context));

        // No active network at all also gives false rather than an exception.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.hasActiveInternetConnection(context));
    }
}
