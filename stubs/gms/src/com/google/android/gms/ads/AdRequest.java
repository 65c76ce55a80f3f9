/* Stand-in for Google Mobile Ads' AdRequest. */
package com.google.android.gms.ads;

/**
 * A request for an ad.
 */
public final class AdRequest {

    /** Error code reported for every request: there is no ad network here. */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    /**
     * Builds an {@link AdRequest}.
     */
    public static final class Builder {

        /**
         * Test devices get test ads; the stand-in serves no ads at all, so this changes nothing.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
