/* Stand-in for Google Mobile Ads' AdSize. */
package com.google.android.gms.ads;

/**
 * Size of a banner ad.
 */
public final class AdSize {

    /** 320x50 dp. */
    public static final AdSize BANNER = new AdSize();
    /** 728x90 dp. */
    public static final AdSize LEADERBOARD = new AdSize();

    /**
     * No width or height is kept, unlike the SDK's.
     */
    private AdSize() {
    }
}
