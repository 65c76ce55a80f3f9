/* Stand-in for Google Mobile Ads' AdView: an empty view, no network. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner ad view. There is no ad network here: every load fails.
 */
public class AdView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports {@link AdListener#onAdFailedToLoad(int)} on the main thread.
     */
    public void loadAd(AdRequest adRequest) {
        // The SDK throws IllegalStateException here when size or unit id is unset.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    /**
     * Drops the reports of loads still pending.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
