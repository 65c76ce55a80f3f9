/* Stand-in for the app's in-app billing inventory (Google Play billing is not available here). */
package com.norsaria.gapimood.premium.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products asked about and the purchases the user owns.
 */
public class Inventory
{
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory()
    {
    }

    void addSkuDetails(SkuDetails details)
    {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase)
    {
        purchaseMap.put(purchase.getSku(), purchase);
    }

    /** Details of the product, or null if it was not asked about. */
    public SkuDetails getSkuDetails(String sku)
    {
        return skuMap.get(sku);
    }

    /** The user's purchase of the product, or null if it is not owned. */
    public Purchase getPurchase(String sku)
    {
        return purchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases()
    {
        return new ArrayList<Purchase>(purchaseMap.values());
    }
}
