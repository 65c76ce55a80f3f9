/* Stand-in for the app's in-app billing purchase (Google Play billing is not available here). */
package com.norsaria.gapimood.premium.util;

/**
 * A product the user owns.
 */
public class Purchase
{
    private final String sku;
    private final String developerPayload;
    private final long purchaseTime;

    Purchase(String sku, String developerPayload, long purchaseTime)
    {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
    }

    public String getSku()
    {
        return sku;
    }

    public String getDeveloperPayload()
    {
        return developerPayload;
    }

    /** Time of the purchase, in milliseconds since the epoch. */
    public long getPurchaseTime()
    {
        return purchaseTime;
    }
}
