/* Stand-in for Google Mobile Ads' InterstitialAd: no network, nothing to show. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. There is no ad network here: every load fails and nothing is shown.
 */
public final class InterstitialAd {

    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports {@link AdListener#onAdFailedToLoad(int)} on the main thread.
     */
    public void loadAd(AdRequest adRequest) {
        // The SDK throws IllegalStateException when no ad unit id is set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    /**
     * Does nothing: no ad is ever loaded.
     */
    public void show() {
    }
}
