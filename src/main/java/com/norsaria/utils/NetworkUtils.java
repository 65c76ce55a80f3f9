package com.norsaria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetworkUtils {

    /**
     * Tells whether the device has a connected network. It asks only the ConnectivityManager and
     * reaches no host.
     *
     * @param context Context.
     * @return true when the active network is connected.
     */
    public static boolean hasActiveInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network. A connected network does
        // not prove that any host can be reached.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
