/* Stand-in for the app's in-app billing product details (Google Play billing is not available here). */
package com.norsaria.gapimood.premium.util;

/**
 * A product on sale and its price.
 */
public class SkuDetails
{
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price)
    {
        this.sku = sku;
        this.price = price;
    }

    String getSku()
    {
        return sku;
    }

    /** The price as shown to the user, with its currency. */
    public String getPrice()
    {
        return price;
    }
}
