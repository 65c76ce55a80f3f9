/* Stand-in for Google Mobile Ads' AdListener. */
package com.google.android.gms.ads;

/**
 * Receives the events of an ad, on the main thread. Every method does nothing by default.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
